// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.LogMessage (not the real library): one
// line ffmpeg wrote to its log (stderr).
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final long executionId;
    private final String text;

    public LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getText() {
        return text;
    }
}
