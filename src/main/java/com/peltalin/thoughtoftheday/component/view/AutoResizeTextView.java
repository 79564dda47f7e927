/*
 * Adds no behavior to AppCompatTextView. Its three constructors pass straight through, so it can
 * be made in code or inflated from layout XML, with or without a style.
 */
package com.peltalin.thoughtoftheday.component.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that AWAppearance can set a custom font on.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
