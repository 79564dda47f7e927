/*
 * Button whose look is driven by its public fields, which a caller sets before calling applyStyle.
 * applyStyle reapplies the font and centres the text. It applies colour, id and text only when
 * they differ from their defaults. It then picks layout params by parent type, sets a vertical
 * gradient background and attempts a left compound drawable. A corner radius of 0 is replaced by a
 * default read from shared preferences.
 */
package com.peltalin.thoughtoftheday.component.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWScreen;

/**
 * Extends Button class to customize appearance
 */
public class AWButton extends AppCompatButton {

    // Set default values in case attributes are not set.

    public String id = "0";
    public String text = "";
    /**
     * Width in dp, converted to pixels in setLayoutParams; 0 means wrap content and -1 means match
     * parent.
     */
    public int width = 0;
    /**
     * Passed to the layout params unconverted, so it must already be pixels or a LayoutParams
     * constant; AWDialog passes dp2px(40).
     */
    public int height = 0;
    /**
     * Both gradient colours go through Color.parseColor, so they must hold a colour string such as
     * "#RRGGBB" before applyStyle is called.
     */
    public String gradientStartColor;
    public String gradientEndColor;
    public int textColor = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int marginBottom = 0;
    /**
     * When 0, createGradient stores a default here, so later applyStyle calls reuse that value
     * instead of reading the preference again.
     */
    public int cornerRadius = 0;
    /**
     * Holds the pixel width from setLayoutParams until the per-parent helper replaces it for the 0
     * and -1 width values.
     */
    private int tmpWidth;

    /**
     * The font is applied at construction, so buttons inflated from XML get it even if applyStyle
     * is never called.
     */
    public AWButton(Context context) {
        super(context);
        setCustomFont();
    }

    public AWButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();

    }

    /**
     * Set the custom font for this component
     */
    private void setCustomFont() {

        AWAppearance.setCustomFont (null, this, null);

    }

    /**
     * Applies the custom style to the button component
     */
    public void applyStyle () {

        setCustomFont ();

        setGravity ();

        setTextColor ();

        setId ();

        setText ();

        // Reads getParent, so a button not yet added to a parent always gets LinearLayout params.
        setLayoutParams();

        // The gradient is built first and then set as the background, replacing any earlier one.
        setGradientBackground (createGradient());

        setDrawables ();

    }

    private void setDrawables () {

        Resources res = getContext().getResources();

        final int drawableResId = res.getIdentifier("", "drawable", getContext().getPackageName());

        if (drawableResId != 0) {

            Drawable img = getDrawable(drawableResId);

            setCompoundDrawablePadding(AWScreen.dp2px(0, getContext()));

            setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

        }

    }

    private Drawable getDrawable (int resId) {

        return ResourcesCompat.getDrawable(getContext().getResources(), resId, null);

    }

    private void setGravity () {

        // Calls the inherited setGravity(int), not this no-arg helper.
        setGravity (Gravity.CENTER);

    }

    private void setTextColor () {

        // A colour value of 0 counts as unset and leaves the current text colour.
        if (this.textColor != 0) {

            this.setTextColor (this.textColor);

        }

    }

    private void setId () {

        // Only ids other than "0" that contain digits only are applied; for example "12" gives
        // setId(12).
        if (!this.id.equals("0") && TextUtils.isDigitsOnly(this.id)) {

            this.setId (Integer.parseInt (this.id));

        }

    }

    private void setText () {

        // An empty string keeps the text already on the view, such as text set from XML or by
        // AWDialog.
        if (!this.text.equals("")) {

            this.setText (this.text);

        }

    }

    private void setLayoutParams () {

        // For example, width 100 becomes dp2px(100); the helpers then keep it unless width is 0 or
        // -1.
        tmpWidth = AWScreen.dp2px(this.width, this.getContext());

        String parent_type = null;

        if (this.getParent() != null) {

            // Matches the exact simple class name, so a parent of any other class, subclasses
            // included, gets TableRow params.
            parent_type = this.getParent().getClass().getSimpleName();

        }

        // Short-circuit evaluation means parent_type is never dereferenced while null.
        if (this.getParent() == null || parent_type.equals("LinearLayout") ) {

            this.setLinearLayoutParams();

        } else if (parent_type.equals("RelativeLayout") ) {

            this.setRelativeLayoutParams();

        } else {

            this.setTableRowParams();

        }

    }

    private GradientDrawable createGradient() {

        // TOP_BOTTOM puts the start colour at the top and the end colour at the bottom.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor(gradientStartColor),Color.parseColor(gradientEndColor)});

        if (this.cornerRadius == 0) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            boolean roundedcontrols = preferences.getBoolean("pref_roundedcontrols", false);

            if (roundedcontrols) {

                // With the preference on the radius becomes 70, otherwise 20; both are written
                // back to cornerRadius.
                this.cornerRadius = 70;

            } else {

                this.cornerRadius = 20;

            }

        }

        gd.setCornerRadius(this.cornerRadius);

        gd.setBounds(20, 20, 20, 20);

        return gd;

    }

    private void setGradientBackground (GradientDrawable gd) {

        this.setBackground(gd);

    }

    private void setLinearLayoutParams() {

        if (this.width == 0) {

            tmpWidth = LinearLayout.LayoutParams.WRAP_CONTENT;

        } else if (this.width == -1) {

            tmpWidth = LinearLayout.LayoutParams.MATCH_PARENT;

        }

        // The height is passed as-is and the margins in pixels; the other two helpers follow the
        // same steps.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (tmpWidth, this.height);

        lp.setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);

        this.setLayoutParams(lp);

    }

    private void setRelativeLayoutParams() {

        if (this.width == 0) {

            tmpWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;

        } else if (this.width == -1) {

            tmpWidth = RelativeLayout.LayoutParams.MATCH_PARENT;

        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (tmpWidth, this.height);

        lp.setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);

        this.setLayoutParams(lp);

    }

    private void setTableRowParams() {

        if (this.width == 0) {

            tmpWidth = TableRow.LayoutParams.WRAP_CONTENT;

        } else if (this.width == -1) {

            tmpWidth = TableRow.LayoutParams.MATCH_PARENT;

        }

        TableRow.LayoutParams lp = new TableRow.LayoutParams (tmpWidth, this.height);

        lp.setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);

        this.setLayoutParams(lp);

    }

}
