/*
 * Public fields with no checks; getName returns the title, not displayName.
 */
package common;

/**
 * One local track: MediaStore title, file path, display name and length in ms.
 */
public class MusicItem {
    public String title;
    public String path;
    public String displayName;
    public long duration;

    public String getName() {
        return title;
    }
}
