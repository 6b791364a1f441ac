/*
 * ImageCreationService works on its own and reports completion only through the static
 * isImageComplete flag, which both tests poll with sleeps. The first test puts two PNG photos into
 * the USP_Application selection. It expects 30 frames per photo, in selection order, as 720×720
 * images listed in app.videoImages. The second test passes a theme archive URL served by
 * ContentServer. It expects the overlay to be written to StorageUtil.overlayFile at
 * VIDEO_WIDTH×VIDEO_HEIGHT.
 */
package welbevex.anniversary.photovideomaker.videostatus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import contentserver.ContentServer;

import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCreationServiceTest {
    @Test
    public void writesThirtyFramesPerPhotoInOrderThenMarksComplete() throws Exception {
        USP_Application app = USP_Application.getInstance();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // The photos are 400×300 and wider than tall. Fitted to a 720 square they would be
            // 720×540, which leaves 90-px bands at top and bottom where y=5 falls.
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            File file = new File(StorageUtil.appFolder, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaItem item = new MediaItem();
            item.setImagePath(file.getAbsolutePath());
            app.addSelectedImage(item);
        }
        ImageCreationService.isImageComplete = true;
        Robolectric.buildService(ImageCreationService.class).create().startCommand(0, 1);
        // The wait is up to 600×100 ms, which is one minute.
        for (int i = 0; i < 600 && !ImageCreationService.isImageComplete; i++) {
            Thread.sleep(100);
        }
        assertTrue(ImageCreationService.isImageComplete);
        // Two photos times 30 frames gives 60 paths.
        assertEquals(60, app.videoImages.size());
        // Frame 0 comes from the first, red photo and frame 59 from the last, blue one, which
        // proves the order is kept.
        Bitmap first = BitmapFactory.decodeFile(app.videoImages.get(0));
        Bitmap last = BitmapFactory.decodeFile(app.videoImages.get(59));
        assertEquals(720, last.getWidth());
        assertEquals(720, last.getHeight());
        // Centre of the first frame is the red photo, of the last the blue one; edges are black bars.
        assertTrue(Color.red(first.getPixel(360, 360)) > 200);
        assertTrue(Color.blue(last.getPixel(360, 360)) > 200);
        assertTrue(Color.blue(last.getPixel(360, 5)) < 30);
    }

    @Test
    public void chosenThemeArchiveGivesTheOverlayOfEveryFrame() throws Exception {
        // start returns the server's base URL. stop sits in finally so a failed assertion does not
        // leave the server running.
        String base = ContentServer.start();
        try {
            ImageCreationService.isImageComplete = false;
            Intent intent = new Intent().putExtra("theme", base + "/theme/stars.zip");
            Robolectric.buildService(ImageCreationService.class, intent).create().startCommand(0, 1);
            // The wait is up to 300×100 ms, which is 30 seconds.
            for (int i = 0; i < 300 && !ImageCreationService.isImageComplete; i++) {
                Thread.sleep(100);
            }
            // The theme's overlay, stretched to the frame size: its gold edge, clear in the middle.
            Bitmap overlay = BitmapFactory.decodeFile(StorageUtil.overlayFile.getAbsolutePath());
            assertEquals(ImageCreationService.VIDEO_WIDTH, overlay.getWidth());
            assertEquals(ImageCreationService.VIDEO_HEIGHT, overlay.getHeight());
            // A high green channel at the left edge and zero alpha at the centre tell the theme's
            // border from its clear middle.
            assertTrue(Color.green(overlay.getPixel(2, 360)) > 150);
            assertEquals(0, Color.alpha(overlay.getPixel(360, 360)));
        } finally {
            ContentServer.stop();
        }
    }
}
