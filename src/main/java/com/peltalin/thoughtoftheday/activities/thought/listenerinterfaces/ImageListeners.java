package com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces;

import com.peltalin.thoughtoftheday.activities.thought.result.ImageProcessingResult;

/**
 * Callbacks for the rendered background (its height) and for the end of image processing.
 */
public interface ImageListeners {
    void onBackgroundRendered(int bitmapHeight);
    void onImageProcessingFinished(ImageProcessingResult imageProcessingResult);
}
