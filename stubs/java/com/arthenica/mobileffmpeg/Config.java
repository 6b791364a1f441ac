// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (not the real library): holds the
// log and statistics callbacks and what the last execution left behind.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics;
    private static volatile int lastReturnCode;
    private static volatile String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static Statistics getLastReceivedStatistics() {
        return lastReceivedStatistics;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    public static int getLastReturnCode() {
        return lastReturnCode;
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

    static void log(long executionId, String line) {
        LogCallback callback = logCallback;
        if (callback != null) {
            try {
                callback.apply(new LogMessage(executionId, line));
            } catch (Throwable e) {
                Log.e(TAG, "Exception thrown inside LogCallback block", e);
            }
        }
    }

    static void statistics(Statistics statistics) {
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            try {
                callback.apply(statistics);
            } catch (Throwable e) {
                Log.e(TAG, "Exception thrown inside StatisticsCallback block", e);
            }
        }
    }

    static void finished(int returnCode, String output) {
        lastReturnCode = returnCode;
        lastCommandOutput = output;
    }
}
