// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg (not the real library): hands the
// arguments on to the system's ffmpeg ("ffmpeg -nostdin <arguments>"), returns its exit code, and
// turns the time of its status lines ("frame= ... size= ... time= ...") into Statistics.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    public static final long DEFAULT_EXECUTION_ID = 0;

    private static final AtomicLong executionIdCounter = new AtomicLong(3000);
    private static final Map<Long, Process> processes = new ConcurrentHashMap<>();
    private static final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Runs synchronously; returns ffmpeg's exit code, or RETURN_CODE_CANCEL after cancel(). */
    public static int execute(String[] arguments) {
        return run(DEFAULT_EXECUTION_ID, arguments);
    }

    /** Runs on a new thread, which then reports through the callback; returns the execution id. */
    public static long executeAsync(final String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = executionIdCounter.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int returnCode = FFmpeg.run(executionId, arguments);
                // The callback runs on this worker thread, unlike mobile-ffmpeg, whose AsyncTask
                // delivers it on the main thread.
                if (executeCallback != null) {
                    executeCallback.apply(executionId, returnCode);
                }
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    /** Cancels every running execution. */
    public static void cancel() {
        for (Long executionId : processes.keySet()) {
            cancel(executionId);
        }
    }

    public static void cancel(long executionId) {
        Process process = processes.get(executionId);
        if (process != null) {
            cancelled.add(executionId);
            process.destroy();
        }
    }

    private static int run(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        StringBuilder output = new StringBuilder();
        int returnCode;
        try {
            Process process = new ProcessBuilder(command)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            processes.put(executionId, process);
            try (Reader err = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = err.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        readLine(line.toString(), output);
                        line.setLength(0);
                    }
                }
                if (line.length() > 0) {
                    readLine(line.toString(), output);
                }
            }
            returnCode = process.waitFor();
        } catch (IOException e) {
            output.append(e).append('\n');
            returnCode = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            returnCode = 1;
        } finally {
            processes.remove(executionId);
        }
        if (cancelled.remove(executionId)) {
            returnCode = Config.RETURN_CODE_CANCEL;
        }
        Config.finished(output.toString());
        return returnCode;
    }

    private static void readLine(String line, StringBuilder output) {
        if (line.startsWith("frame=") || (line.startsWith("size=") && line.contains("time="))) {
            Config.statistics(parseStatistics(line));
            return;
        }
        output.append(line).append('\n');
        Config.log();
    }

    private static Statistics parseStatistics(String line) {
        Matcher time = TIME.matcher(line);
        int millis = 0;
        if (time.find()) {
            millis = (int) Math.round((Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                    + Double.parseDouble(time.group(3))) * 1000);
        }
        // Only the time is parsed and the other fields are zero, unlike mobile-ffmpeg, which also
        // reports the execution id, frame number, fps, quality, size, bitrate and speed.
        return new Statistics(0, 0, 0, 0, 0, millis, 0, 0);
    }
}
