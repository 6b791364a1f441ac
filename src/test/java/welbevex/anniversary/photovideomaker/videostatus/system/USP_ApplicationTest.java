/*
 * USP_Application is a singleton holding the image selection. Adding a MediaItem increments its
 * count badge once per addition. Removing by index decrements it, and clearing the selection sets
 * it back to 0. setImagePaths must keep its own copy of the list it is given.
 */
package welbevex.anniversary.photovideomaker.videostatus.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import shared.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class USP_ApplicationTest {
    @Test
    public void selectionKeepsCountBadgesAndImagePathsAreCopied() {
        USP_Application app = USP_Application.getInstance();
        MediaItem photo = new MediaItem();
        app.addSelectedImage(photo);
        // The same item may be selected twice. Its count then reads 2 while the list holds two
        // entries.
        app.addSelectedImage(photo);
        assertEquals(2, photo.count);
        // Removing index 1 removes one of the two entries, so the badge drops to 1.
        app.removeSelectedImage(1);
        assertEquals(1, photo.count);
        app.clearAllSelection();
        assertEquals(0, photo.count);
        assertEquals(0, app.getSelectedImages().size());

        // Rearrange clears the old list, then hands in its own list, which it clears next time.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        app.getImagePaths().clear();
        app.setImagePaths(paths);
        // After the caller clears its list, the application must still hold both paths. Otherwise
        // the next rearrange would wipe its own source list when it clears the old one.
        paths.clear();
        assertEquals(2, app.getImagePaths().size());
    }
}
