/*
 * Extracts the encoder delay and padding for gapless playback, either from an iTunSMPB metadata
 * text or from one packed integer. Both fields start at -1 and are overwritten only when a source
 * gives a positive delay or padding, which hasGaplessInfo then reports.
 */
package app.backvideo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GaplessInfoParser{
    /**
     * Skips a leading space and the first 8-digit hex word, then captures the next two as delay
     * and padding; for example, " 00000000 00000210 00000A3C" gives 528 and 2620.
     */
    private static final Pattern GAPLESS_PATTERN = Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");
    public int encoderDelay = -1;
    public int encoderPadding = -1;

    private boolean parseItunSmpb(String data) {
        Matcher matcher = GAPLESS_PATTERN.matcher(data);
        if (matcher.find()) {
            try {
                // Eight hex digits above 7FFFFFFF do not fit an int and throw, which ends in
                // false.
                int encoderDelay = Integer.parseInt(matcher.group(1), 16);
                int encoderPadding = Integer.parseInt(matcher.group(2), 16);
                if (encoderDelay > 0 || encoderPadding > 0) {
                    this.encoderDelay = encoderDelay;
                    this.encoderPadding = encoderPadding;
                    return true;
                }

            } catch (NumberFormatException e) {}
        }
        return false;
    }

    public boolean hasGaplessInfo() {
        return (this.encoderDelay == -1 || this.encoderPadding == -1) ? false : true;
    }

    public boolean readMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.size(); i++) {
            Metadata.MetadataEntry metadataEntry = metadata.get(i);
            if (metadataEntry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) metadataEntry;
                // Stops at the first entry that parses; later entries are not read.
                if ("iTunSMPB".equals(commentFrame.description) && parseItunSmpb(commentFrame.text)) {
                    return true;
                }
            } else if (metadataEntry instanceof CustomTextFrame) {
                CustomTextFrame customTextFrame = (CustomTextFrame) metadataEntry;
                if ("com.apple.iTunes".equals(customTextFrame.domain) && "iTunSMPB".equals(customTextFrame.description) && parseItunSmpb(customTextFrame.text)) {
                    return true;
                }
            }
        }
        return false;
    }
    // Upper bits hold the encoder delay, lower 12 bits the encoder padding
    public boolean setFromPackedValue(int gaplessInfoHolderValue) {
        // For example, 2165308 is 528 << 12 plus 2620, which gives delay 528 and padding 2620.
        int encoderDelay = gaplessInfoHolderValue >> 12;
        int encoderPadding = gaplessInfoHolderValue & 4095;
        // A packed value of zero leaves both fields unchanged.
        if (encoderDelay <= 0 && encoderPadding <= 0) {
            return false;
        }
        this.encoderDelay = encoderDelay;
        this.encoderPadding = encoderPadding;
        return true;
    }
}
