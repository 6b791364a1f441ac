/*
 * Immutable value holder: the constructor fills four final fields and the getters return them
 * unchanged, so one instance can be passed between screens without being changed by any of them.
 */
package welbevex.anniversary.photovideomaker.videostatus;

/**
 * One saved anniversary as read from anniversary_vm: id, title, photo path and date "yyyy-MM-dd".
 * The row's two reminder flags ("1" on, "0" off) are passed too, but the list reads neither.
 */
public class AnniversaryEntry {
    private final int id;
    private final String title;
    private final String photoPath;
    private final String date;

    public AnniversaryEntry(int id, String title, String photoPath, String date, String reminderBday, String reminder1day) {
        this.id = id;
        this.title = title;
        this.photoPath = photoPath;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getDate() {
        return date;
    }
}
