/*
 * Plain mutable holder filled through setters; every field is null until set. ThemeAdapter reads
 * its thumbnail URL and title, and common.FrameAdapter reads its thumbnail URL, when binding
 * cells.
 */
package app.backvideo;

/**
 * One image from the content server: id, title, thumbnail and full-size URL, and its category.
 */
public class CardItem {
    private String id;
    private String title;
    private String thumbUrl;
    private String fullUrl;
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
