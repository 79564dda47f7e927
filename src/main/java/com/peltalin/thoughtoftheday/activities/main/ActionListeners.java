/*
 * Callback contract through which collected screenshots are handed over for sharing the app.
 */
package com.peltalin.thoughtoftheday.activities.main;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface ActionListeners {

    void onShareThisApp(ArrayList<Bitmap> bitmaps);

}
