/*
 * Contract for seek maps; getSeekPoints returns a SeekPoints wrapper whose only content is one
 * point, first.
 */
package app.backvideo;

/**
 * Maps seek times in a stream to byte positions.
 */
public interface SeekMap {

    boolean isSeekable();

    long getDurationUs();

    SeekPoints getSeekPoints(long timeUs);

    /**
     * The seek point for a requested time.
     */
    final class SeekPoints {
        public final SeekPoint first;

        public SeekPoints(SeekPoint point) {
            this.first = point;
        }
    }
}
