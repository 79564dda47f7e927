package com.peltalin.thoughtoftheday.activities.thought;

import com.peltalin.thoughtoftheday.helpers.AWHttp;

import java.util.concurrent.Callable;

class TrackDownloader implements Callable<String> {

    private final String[] _trackData;

    /**
     * trackData holds the output folder, the output file name (without extension) and the track URL,
     * in that order.
     */
    TrackDownloader(String[] trackData) {
        this._trackData = trackData;
    }

    public String call() {
        return downloadTrack(_trackData);
    }

    /**
     * Downloads the selected track file.
     */
    private String downloadTrack(final String[] trackData) {
        String outputFolder = trackData[0];
        String outputFilename = trackData[1];
        String trackUrl = trackData[2];
        // The track is saved as <folder>/<name>.mp3; the ".mp3" extension is always added.
        String outputFilePath = outputFolder + "/" + outputFilename + ".mp3";
        return AWHttp.downloadFile(outputFilePath, trackUrl);
    }
}
