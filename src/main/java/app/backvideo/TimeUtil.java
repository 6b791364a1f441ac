/*
 * Static conversions by a factor of 1000; usToMs truncates toward zero, so 1999 us gives 1 ms.
 */
package app.backvideo;

/**
 * Millisecond/microsecond conversions.
 */
public final class TimeUtil {

    public static long msToUs(long timeMs) {
        return timeMs * 1000;
    }

    public static long usToMs(long timeUs) {
        return timeUs / 1000;
    }

    private TimeUtil() {
    }
}
