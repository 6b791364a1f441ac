/*
 * Checks SegmentSeekMap, built from a start position and a LookupTableFrame, against reference
 * points worked out by hand.
 */
package app.backvideo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SegmentSeekMapTest {

    @Test
    public void interpolatesBetweenReferencePointsAndClampsSeeksToTheEnd() {
        // Start 1000, 400 bytes and 26 ms a step, deviations {10, -5} bytes and {0, 2} ms.
        SegmentSeekMap map = SegmentSeekMap.create(1000, new LookupTableFrame(400, 26, new int[] {10, -5}, new int[] {0, 2}));
        // Each step adds 400 bytes plus its byte deviation and 26 ms plus its time deviation,
        // giving points (1000, 0 ms), (1410, 26 ms) and (1805, 54 ms); 1205 lies halfway between
        // the first two, which gives 13 ms.
        assertEquals(54_000, map.getDurationUs());
        assertEquals(13_000, map.getTimeUs(1205));
        assertEquals(54_000, map.getTimeUs(5000));
        SeekPoint end = map.getSeekPoints(1_000_000).first;
        assertEquals(54_000, end.timeUs);
        assertEquals(1805, end.position);
        assertEquals(1410, map.getSeekPoints(26_000).first.position);
    }
}
