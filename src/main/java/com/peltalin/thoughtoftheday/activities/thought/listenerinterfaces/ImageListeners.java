package com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces;

import com.peltalin.thoughtoftheday.activities.thought.result.ImageProcessingResult;

/**
 * Callbacks for the rendered background colour and for the end of image processing.
 */
public interface ImageListeners {
    void onBackgroundRendered(int bgColor);
    void onImageProcessingFinished(ImageProcessingResult imageProcessingResult);
}
