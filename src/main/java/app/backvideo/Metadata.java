/*
 * Wraps the entry array passed in; size and get read that array directly, so get throws for any
 * index outside 0 to size minus one.
 */
package app.backvideo;

/**
 * A list of metadata entries read from a media stream (used by GaplessInfoParser).
 */
public final class Metadata {

    /**
     * One metadata entry.
     */
    public interface MetadataEntry {
    }

    private final MetadataEntry[] entries;

    public Metadata(MetadataEntry... entries) {
        this.entries = entries;
    }

    public int size() {
        return entries.length;
    }

    public MetadataEntry get(int index) {
        return entries[index];
    }
}
