package com.peltalin.thoughtoftheday.activities.thought;

import com.peltalin.thoughtoftheday.helpers.AWHttp;

import java.util.concurrent.Callable;

class TrackDownloader implements Callable<String> {

    private final String[] _trackData;

    /**
     * trackD holds the base URL, the track name and the output path, in that order.
     */
    TrackDownloader(String[] trackD) {
        this._trackData = trackD;
    }

    public String call() {
        return downloadTrack(_trackData);
    }

    /**
     * Downloads the selected track file.
     */
    private String downloadTrack(final String[] trackData) {
        String baseUrl = trackData[0];
        String track = trackData[1];
        String outputPath = trackData[2];
        // For example, base "B" and track "rain" give "B/rain.mp3"; the ".mp3" extension is always
        // added.
        String fullTrackUrl = baseUrl + "/" + track + ".mp3";
        return AWHttp.downloadFile(fullTrackUrl, outputPath);
    }
}
