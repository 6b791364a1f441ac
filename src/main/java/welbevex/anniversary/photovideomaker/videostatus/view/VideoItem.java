/*
 * Plain holder for one saved video: a list index, a date, a file path, a display name and a
 * duration in milliseconds. Each field is filled by its setter and read back by its getter, and
 * none is checked or derived.
 */
package welbevex.anniversary.photovideomaker.videostatus.view;

/**
 * One saved video file of "My creations": list index, file date, path, name and duration (ms).
 */
public class VideoItem {
    private int index;
    private long date;
    private String path;
    private String name;
    private long duration;

    public void setIndex(int index) {
        this.index = index;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
