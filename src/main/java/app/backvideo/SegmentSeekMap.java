/*
 * Builds a seek map from a lookup table frame: starting at the first frame position and time zero,
 * each reference point adds a fixed byte and millisecond step plus its own deviation. Both kinds
 * of lookup interpolate linearly between neighbouring table entries. getTimeUs maps a byte
 * position to a time, while getSeekPoints clamps a time to the duration and maps it to a byte
 * position. The duration is the time of the last reference point.
 */
package app.backvideo;

import android.util.Pair;

/**
 * Seeker that maps between stream positions and times by linear interpolation
 * over the reference points of a lookup table frame.
 */
final class SegmentSeekMap implements StreamExtractor.Seeker {
    private final long[] referencePositions;
    private final long[] referenceTimesMs;
    private final long durationUs;

    private SegmentSeekMap(long[] referencePositions, long[] referenceTimesMs) {
        this.referencePositions = referencePositions;
        this.referenceTimesMs = referenceTimesMs;
        // The arrays always have one more entry than there are reference points, so the last index
        // is valid even when the frame has no deviations.
        durationUs = TimeUtil.msToUs(referenceTimesMs[referenceTimesMs.length - 1]);
    }

    public static SegmentSeekMap create(long firstFramePosition, LookupTableFrame frame) {
        int referenceCount = frame.bytesDeviations.length;
        // The extra leading slot holds the origin: the first frame position at time zero.
        int size = referenceCount + 1;
        long[] positions = new long[size];
        long[] timesMs = new long[size];
        positions[0] = firstFramePosition;
        long position = firstFramePosition;
        long timeMs = 0L;
        timesMs[0] = 0L;
        for (int i = 1; i <= referenceCount; i++) {
            // Offsets accumulate. For example, a start of 1000, a step of 500 bytes and deviations
            // of 10 and -20 give positions 1000, 1510 and 1990.
            position += frame.bytesBetweenReference + frame.bytesDeviations[i - 1];
            timeMs += frame.millisecondsBetweenReference + frame.millisecondsDeviations[i - 1];
            positions[i] = position;
            timesMs[i] = timeMs;
        }
        return new SegmentSeekMap(positions, timesMs);
    }

    // Returns (x, y) where y is interpolated between the reference points enclosing x;
    // past the last reference point the last pair is returned unchanged.
    private static Pair<Long, Long> linearlyInterpolate(long x, long[] xReferences, long[] yReferences) {
        int previousIndex = Util.binarySearchFloor(xReferences, x, true, true);
        long xPrevious = xReferences[previousIndex];
        long yPrevious = yReferences[previousIndex];
        int nextIndex = previousIndex + 1;
        if (nextIndex == xReferences.length) {
            return Pair.create(xPrevious, yPrevious);
        } else {
            long xNext = xReferences[nextIndex];
            long yNext = yReferences[nextIndex];
            // Equal neighbouring references give a proportion of zero instead of dividing by zero.
            // For example, x = 1255 between 1000 and 1510, with times 0 and 27, gives a proportion
            // of 0.5 and y = 13 (13.5 truncated).
            double proportion = xNext == xPrevious ? 0.0 : ((double) x - xPrevious) / (xNext - xPrevious);
            long y = (long) (proportion * (yNext - yPrevious)) + yPrevious;
            return Pair.create(x, y);
        }
    }

    @Override
    public long getTimeUs(long position) {
        return TimeUtil.msToUs(linearlyInterpolate(position, referencePositions, referenceTimesMs).second);
    }

    // The end of the data is not known
    @Override
    public long getDataEndPosition() {
        return -1L;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // The requested time is first clamped to the range 0 to the duration. Past the last
        // reference, the interpolation returns the last time and position, so the seek point can
        // lie earlier than requested.
        Pair<Long, Long> timeMsAndPosition = linearlyInterpolate(
                TimeUtil.usToMs(Util.constrainValue(timeUs, 0L, durationUs)), referenceTimesMs, referencePositions);
        long seekTimeUs = TimeUtil.msToUs(timeMsAndPosition.first);
        long seekPosition = timeMsAndPosition.second;
        return new SeekMap.SeekPoints(new SeekPoint(seekTimeUs, seekPosition));
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
