/*
 * Immutable pair of strings that can sit in a Metadata entry array; both values are stored exactly
 * as given.
 */
package app.backvideo;

/**
 * ID3 comment frame (COMM).
 */
public final class CommentFrame implements Metadata.MetadataEntry {
    public final String description;
    public final String text;

    public CommentFrame(String description, String text) {
        this.description = description;
        this.text = text;
    }
}
