/*
 * Declares the single callback that receives a FileProcessingResult once a file save has ended.
 */
package com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces;

import com.peltalin.thoughtoftheday.activities.thought.result.FileProcessingResult;

public interface FileListeners {
    void onFileSaved(FileProcessingResult fileProcessingResult);
}
