/*
 * Tests how GaplessInfoParser reads encoder delay and padding, either from iTunSMPB metadata
 * entries or from one packed integer.
 */
package app.backvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GaplessInfoParserTest {

    @Test
    public void readsDelayAndPaddingFromTheFirstITunSmpbEntryThatParses() {
        GaplessInfoParser parser = new GaplessInfoParser();
        // The first entry is skipped for its description and the second for its all-zero values,
        // so delay and padding come from the third entry.
        assertTrue(parser.readMetadata(new Metadata(
                new CommentFrame("other", " 00000000 00000840 000001C0"),
                new CommentFrame("iTunSMPB", " 00000000 00000000 00000000"),
                new CustomTextFrame("com.apple.iTunes", "iTunSMPB", " 00000000 00000840 000001C0 0000000000046E00"))));
        assertEquals(0x840, parser.encoderDelay);
        assertEquals(0x1C0, parser.encoderPadding);
        assertTrue(parser.hasGaplessInfo());
    }

    @Test
    public void packedValueSplitsDelayAndPaddingAndZeroIsRejected() {
        GaplessInfoParser parser = new GaplessInfoParser();
        assertFalse(parser.setFromPackedValue(0));
        assertFalse(parser.hasGaplessInfo());
        // 0x450123 splits into its high part 0x450 (1104) as delay and its low three hex digits
        // 0x123 (291) as padding; a packed value of zero is refused.
        assertTrue(parser.setFromPackedValue(0x450123));
        assertEquals(1104, parser.encoderDelay);
        assertEquals(291, parser.encoderPadding);
    }
}
