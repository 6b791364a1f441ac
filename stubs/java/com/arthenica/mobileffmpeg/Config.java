// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (not the real library): holds the
// log and statistics callbacks and the log of the last execution.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** No statistics are kept here, so there is nothing to reset. */
    public static void resetStatistics() {
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /** Writes the log of the last execution to logcat with the given priority (e.g. Log.INFO). */
    public static void printLastCommandOutput(int logPriority) {
        for (String line : lastCommandOutput.split("\n")) {
            Log.println(logPriority, TAG, line);
        }
    }

    /**
     * Each line reaches the callback as an empty LogMessage, and with no callback nothing is
     * logged, unlike mobile-ffmpeg, which passes level and text and otherwise writes to logcat.
     */
    static void log() {
        LogCallback callback = logCallback;
        if (callback != null) {
            try {
                callback.apply(new LogMessage());
            } catch (Throwable e) {
                Log.e(TAG, "Exception thrown inside LogCallback block", e);
            }
        }
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            try {
                callback.apply(statistics);
            } catch (Throwable e) {
                Log.e(TAG, "Exception thrown inside StatisticsCallback block", e);
            }
        }
    }

    static void finished(String output) {
        lastCommandOutput = output;
    }
}
