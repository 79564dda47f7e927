/*
 * Captures a view into a bitmap and hands it to ImageHelper.saveBitmap, packaged as a Callable
 * that Typewriter submits to TaskRunner after each typed character.
 */
package com.peltalin.thoughtoftheday.component.view;

import android.graphics.Bitmap;
import android.view.View;

import com.peltalin.thoughtoftheday.helpers.image.ImageHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

class ScreenshotSaver implements Callable<Bitmap> {

    private final WeakReference<View> _view2Capture;

    ScreenshotSaver(View view) {
        this._view2Capture = new WeakReference<>(view);
    }

    @Override
    public Bitmap call() {
        // Stays null, and nothing is saved, when the view has already been collected.
        Bitmap bitmap = null;
        if (_view2Capture.get() != null) {
            bitmap = ImageHelper.takeScreenshot(_view2Capture.get());
            ImageHelper.saveBitmap(bitmap);
        }
        return bitmap;
    }
}
