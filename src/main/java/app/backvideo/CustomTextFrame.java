/*
 * Immutable holder of three strings that can be used as a Metadata entry; no field is checked, so
 * any of them may be null.
 */
package app.backvideo;

/**
 * Custom text frame of an MP4 stream ("----" atom): domain, name and value.
 */
public final class CustomTextFrame implements Metadata.MetadataEntry {
    public final String domain;
    public final String description;
    public final String text;

    public CustomTextFrame(String domain, String description, String text) {
        this.domain = domain;
        this.description = description;
        this.text = text;
    }
}
