/*
 * Holds one public title string, given in the constructor.
 */
package welbevex.anniversary.photovideomaker.videostatus.system;

/**
 * Title of one page of the "My creations" tabs.
 */
public class TabItem {
    public String title;

    public TabItem(String title) {
        this.title = title;
    }
}
