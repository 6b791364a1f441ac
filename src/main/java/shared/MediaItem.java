/*
 * Plain holder with public fields; only imagePath has a setter, and count starts at zero.
 */
package shared;

/**
 * One photo of the gallery. The same object sits in its album list and, once per selection, in
 * the selected list; count tells how many times it is selected.
 */
public class MediaItem {
    public String imagePath;
    public String folderName;
    public int count;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
