// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg), not served here: holds the
// statistics callback that FFmpeg.execute feeds.
package com.arthenica.mobileffmpeg;

public class Config {
    private static StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Nothing to reset: each statistic goes straight to the callback, none is kept. */
    public static void resetStatistics() {
    }

    static void statistics(int time) {
        if (statisticsCallback != null) {
            statisticsCallback.apply(new Statistics(time));
        }
    }
}
