/*
 * Text view that applies the shared custom font in each of its three constructors, so both coded
 * and XML-inflated instances get it.
 */
package com.peltalin.thoughtoftheday.component.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.peltalin.thoughtoftheday.helpers.AWAppearance;

/**
 * Extends TextView class to customize appearance
 */
public class AWTextView extends AppCompatTextView {

    public AWTextView(Context context) {
        super(context);
        setCustomFont();
    }

    public AWTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the font replaces any typeface set from XML attributes.
        setCustomFont();
    }

    public AWTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    /**
     * Sets the custom font for this component
     */
    private void setCustomFont() {

        // The text view goes in the first argument; AWButton passes itself as the second.
        AWAppearance.setCustomFont (this, null, null);

    }

}
