/*
 * Holder class with a private constructor, so it is never instantiated. Seeker is package-private
 * and adds the reverse time lookup and the data end position.
 */
package app.backvideo;

/**
 * MP3 stream extraction: holds the seeker contract the seek maps implement.
 */
public final class StreamExtractor {

    /**
     * A SeekMap that also maps a byte position back to its time.
     */
    interface Seeker extends SeekMap {

        long getTimeUs(long position);

        long getDataEndPosition();
    }

    private StreamExtractor() {
    }
}
