/*
 * Presses done on the video maker editor after preparing shared state: a selected audio item and
 * ImageCreationService.isImageComplete set to true. It then checks that a border overlay PNG was
 * written at the video width, that the completion flag was cleared, that ImageCreationService was
 * started, and that the progress screen was opened.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import common.MusicItem;
import welbevex.anniversary.photovideomaker.videostatus.service.ImageCreationService;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_EditVideoMakerTest {
    @Test
    public void createWritesBorderStartsFramesAndOpensProgress() throws Exception {
        USP_Application app = USP_Application.getInstance();
        app.setSelectedAudio(new MusicItem());
        // Set to true beforehand so that the false read afterwards shows the done tap reset it.
        ImageCreationService.isImageComplete = true;
        Activity_EditVideoMaker activity = Robolectric.buildActivity(Activity_EditVideoMaker.class).setup().get();
        activity.findViewById(R.id.rel_done).performClick();

        // Transparent inside, coloured edge, the size of the frames.
        Bitmap border = BitmapFactory.decodeStream(new java.io.FileInputStream(StorageUtil.overlayFile));
        assertEquals(ImageCreationService.VIDEO_WIDTH, border.getWidth());
        // Pixel (360, 360) lies inside the border and must be fully transparent. Pixel (2, 360) is
        // two pixels from the left edge and must be opaque.
        assertEquals(0, Color.alpha(border.getPixel(360, 360)));
        assertEquals(255, Color.alpha(border.getPixel(2, 360)));
        assertFalse(ImageCreationService.isImageComplete);
        assertEquals(ImageCreationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(Activity_Ann_Progress_VideoMaker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
