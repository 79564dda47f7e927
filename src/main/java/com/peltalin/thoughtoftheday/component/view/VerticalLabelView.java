/*
 * Draws a single line of text rotated on a canvas, by default -90 degrees so it reads bottom to
 * top. onMeasure computes the text bounds and swaps the axes: width comes from twice the text
 * height, height from the text width. onDraw reuses those bounds and the ascent stored by
 * measureHeight, so drawing depends on an earlier measure pass. The constructor that takes an
 * angle switches to left-aligned, skewed text, and any angle other than -90 centres the text in
 * the clip.
 */
package com.peltalin.thoughtoftheday.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.peltalin.thoughtoftheday.R;

public class VerticalLabelView extends View {

    private static final int DEFAULT_TEXT_SIZE = 15;
    private String mText = "";
    private int mAscent;
    private TextPaint mTextPaint;
    private final Rect text_bounds = new Rect();
    /**
     * Any value other than -90 turns on the centring path in onMeasure and onDraw.
     */
    private float rotateAngle = -90;
    private float textSkewX = 0.0f;
    private Paint.Align align = Paint.Align.CENTER;
    private int textWidth = 0;
    private int textHeight = 0;

    public VerticalLabelView(Context context) {
        super(context);
        initLabelView();
    }

    public VerticalLabelView(Context context, float rotateAngle) {
        super(context);
        this.rotateAngle = rotateAngle;
        // Skew and alignment are set before initLabelView, which copies them into the paint.
        this.textSkewX = 0.3f;
        this.align = Paint.Align.LEFT;
        initLabelView();
    }

    public VerticalLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint must exist before the setters below use it.
        initLabelView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalLabelView);
        CharSequence s = a.getString(R.styleable.VerticalLabelView_vlv_text);
        if (s != null) setText(s.toString());
        setTextColor(a.getColor(R.styleable.VerticalLabelView_vlv_textColor, Color.BLACK));
        // Zero means the attribute is absent, and DEFAULT_TEXT_SIZE of 15 px stays.
        int textSize = a.getDimensionPixelOffset(R.styleable.VerticalLabelView_vlv_textSize, 0);
        if (textSize > 0) setTextSize(textSize);
        a.recycle();
    }

    private void initLabelView() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DEFAULT_TEXT_SIZE);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(this.align);
        mTextPaint.setTextSkewX(this.textSkewX);
        mTextPaint.setShadowLayer(5, 1, 1, Color.WHITE);
        setPadding(3, 3, 3, 3);
    }

    private void setText(String text) {
        mText = text;
        requestLayout();
        invalidate();
    }

    private void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    private void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mText is empty until the layout's text sets it. The bounds computed here are reused by
        // the measure helpers and by onDraw.
        mTextPaint.getTextBounds(mText, 0, mText.length(), text_bounds);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // Only the non-default angle keeps these sizes, for centring in onDraw.
        if(rotateAngle!=-90) {
            this.textWidth = text_bounds.width();
            this.textHeight = text_bounds.height();
        }
    }

    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) result = specSize;
        else {
            // Width comes from the text height because the text lies on its side. Bounds 10 px
            // high with padding 3 and 3 give 26 px, capped by the spec size under AT_MOST.
            result = text_bounds.height() * 2 + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
        }
        return result;
    }

    @SuppressWarnings("SameReturnValue")
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Measure Height
        mAscent = (int) mTextPaint.ascent();
        if (specMode == MeasureSpec.EXACTLY) result = specSize;
        else {
            result = text_bounds.width() + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The x shift uses top padding and ascent, and the y shift uses left padding and half the
        // text width, because after the rotation the text runs along the y axis; CENTER alignment
        // puts the origin mid-text.
        float horizontalOffset = getPaddingLeft() + (text_bounds.width() / 2.0f);
        float verticalOffset = getPaddingTop() - mAscent;
        float xPos = 0;
        float yPos = 0;
        if(this.rotateAngle!=-90) {
            xPos = (canvas.getClipBounds().width() - this.textWidth)/2;
            yPos = (canvas.getClipBounds().height() - this.textHeight)/2;
            // Integer division first, then halving, keeps the text in the upper part of the gap: a
            // 100 px clip with 20 px text gives 40, then 20.
            yPos = yPos - (yPos * 0.5f);
        }
        canvas.translate(verticalOffset, horizontalOffset);
        canvas.rotate(rotateAngle);
        canvas.drawText(mText, xPos, yPos, mTextPaint);
    }
}
