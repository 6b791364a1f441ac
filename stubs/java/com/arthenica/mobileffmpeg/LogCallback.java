// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.LogCallback (not the real library).
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
