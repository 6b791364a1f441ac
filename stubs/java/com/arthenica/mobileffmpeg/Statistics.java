// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics (not the real library): one
// progress report of a running ffmpeg, read from its "frame= ... time= ..." status line. Only the
// time is kept, as only it is read.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(long executionId, int videoFrameNumber, float videoFps, float videoQuality, long size,
                      int time, double bitrate, double speed) {
        // Every argument but time is dropped, unlike mobile-ffmpeg, which keeps each.
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() { return time; }
}
