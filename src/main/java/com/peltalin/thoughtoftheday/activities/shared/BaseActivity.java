package com.peltalin.thoughtoftheday.activities.shared;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that build their layout in startActivity().
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Runs once, after the subclass's onCreate has set AppSettings' context.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startActivity();
    }

    /**
     * Builds the screen. Does nothing here, for screens that build it in onCreate.
     */
    public void startActivity() {
    }
}
