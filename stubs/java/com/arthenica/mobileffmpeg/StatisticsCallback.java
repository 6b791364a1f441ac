// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.StatisticsCallback (not the real library).
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
