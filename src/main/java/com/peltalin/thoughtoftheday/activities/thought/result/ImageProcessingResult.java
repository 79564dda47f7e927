/*
 * Holds the outcome of image processing as delivered to ImageListeners.onImageProcessingFinished:
 * a result string, an asyncTaskCaller tag and a list of screenshot files. The fields are final,
 * but the list is kept and returned by the same reference, so changes made through one holder are
 * visible to all.
 */
package com.peltalin.thoughtoftheday.activities.thought.result;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class ImageProcessingResult {
    private final ArrayList<File> _screenShotFiles;
    private final String _result;
    private final String _asyncTaskCaller;

    public ImageProcessingResult(ArrayList<Bitmap> screenShotBitmaps, ArrayList<File> screenShotFiles, String result, String asyncTaskCaller) {
        _result = result;
        _screenShotFiles = screenShotFiles;
        _asyncTaskCaller = asyncTaskCaller;
    }

    public String getAsyncTaskCaller() {
        return _asyncTaskCaller;
    }

    public String getResult() {
        return _result;
    }

    public ArrayList<File> getScreenShotFiles() {
        return _screenShotFiles;
    }

}
