/*
 * videoData holds the output file name, then the output folder. Both are written into
 * VideoHelper's static fields before prepareRecording and recordVideo run, so that order of calls
 * must be kept.
 */
package com.peltalin.thoughtoftheday.activities.thought;

import com.peltalin.thoughtoftheday.helpers.VideoHelper;

import java.util.concurrent.Callable;

class VideoRecorder implements Callable<String> {

    private final String[] _videoData;

    VideoRecorder(String[] videoData) {
        this._videoData = videoData;
    }

    public String call() {
        return generateVideo(_videoData);
    }

    private String generateVideo(String[] videoData) {
        VideoHelper.outputFilename = videoData[0];
        VideoHelper.outputPath = videoData[1];
        return VideoHelper.recordVideo(VideoHelper.prepareRecording());
    }
}
