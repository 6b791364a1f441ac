/*
 * Mutable bean filled through setters; all six fields are null until set, and no setter checks its
 * value. VideoAdapter reads only the thumbnail URL and title when binding rows.
 */
package app.backvideo;

/**
 * One video-status template from the content server: the streamed preview, its thumbnail, the
 * template file to download, and the category it is listed under.
 */
public class VideoItem {
    /**
     * Identifier kept as given; nothing here checks that it is unique.
     */
    private String videoId;
    private String videoUrl;
    private String thumbUrl;
    private String webmUrl;
    private String title;
    private String category;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getWebmUrl() {
        return webmUrl;
    }

    public void setWebmUrl(String webmUrl) {
        this.webmUrl = webmUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
