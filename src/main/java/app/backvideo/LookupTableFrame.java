/*
 * Immutable holder of an ID3 lookup table's step sizes and per-point deviations; unlike the frame
 * classes it does not implement MetadataEntry.
 */
package app.backvideo;

/**
 * ID3 MPEG location lookup table frame (MLLT): a fixed step between reference points plus the
 * deviation of each point.
 */
public final class LookupTableFrame {
    public final int bytesBetweenReference;
    public final int millisecondsBetweenReference;
    public final int[] bytesDeviations;
    public final int[] millisecondsDeviations;

    public LookupTableFrame(int bytesBetweenReference, int millisecondsBetweenReference,
                            int[] bytesDeviations, int[] millisecondsDeviations) {
        this.bytesBetweenReference = bytesBetweenReference;
        this.millisecondsBetweenReference = millisecondsBetweenReference;
        // The arrays are kept by reference, so later changes the caller makes to them show through
        // here.
        this.bytesDeviations = bytesDeviations;
        this.millisecondsDeviations = millisecondsDeviations;
    }
}
