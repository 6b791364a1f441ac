/*
 * Immutable pair set once in the constructor; nothing checks that either value is non-negative.
 */
package app.backvideo;

/**
 * A time in microseconds and the byte position at which playback can start for it.
 */
public final class SeekPoint {
    public final long timeUs;
    public final long position;

    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
