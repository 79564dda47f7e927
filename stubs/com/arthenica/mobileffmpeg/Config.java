// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg), not served here: holds the
// statistics callback that FFmpeg.execute feeds.
package com.arthenica.mobileffmpeg;

public class Config {
    private static StatisticsCallback statisticsCallback;
    private static Statistics lastReceivedStatistics;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    static void statistics(int time) {
        lastReceivedStatistics = new Statistics(time);
        if (statisticsCallback != null) {
            statisticsCallback.apply(lastReceivedStatistics);
        }
    }
}
