// Stand-in for mobile-ffmpeg's Statistics (com.arthenica.mobileffmpeg), not served here.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Milliseconds of output encoded so far. */
    public int getTime() {
        return time;
    }
}
