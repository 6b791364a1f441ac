package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.AppBitmapStore;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Ann_SingleImageProgressTest {
    @Test
    public void editorInputsRenderInTwoPassesToFifteenSecondVideo() throws Exception {
        USP_Application app = USP_Application.getInstance();
        app.setSelectedAudio(Activity_Ann_Progress_VideoMakerTest.tone(new File(StorageUtil.appFolder, "tone.mp3"), 3));
        AppBitmapStore.singleImageBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        AppBitmapStore.singleImageBitmap.eraseColor(Color.GREEN);
        Activity_Ann_EditSingleImage editor = Robolectric.buildActivity(Activity_Ann_EditSingleImage.class).setup().get();
        editor.findViewById(R.id.rel_done).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_Ann_SingleImageProgress.class.getName(), next.getComponent().getClassName());

        Activity_Ann_SingleImageProgress progress = Robolectric.buildActivity(Activity_Ann_SingleImageProgress.class, next).setup().get();
        Intent share = null;
        for (int i = 0; i < 1200 && share == null; i++) {
            Thread.sleep(100);
            share = shadowOf(progress).peekNextStartedActivity();
        }
        assertNotNull(share);
        String video = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(new File(StorageUtil.appFolder, "my_video").getAbsolutePath(), new File(video).getParent());
        String duration = Activity_Ann_Progress_VideoMakerTest.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video).trim();
        assertEquals(15.0, Double.parseDouble(duration), 0.2);
        // The second pass consumed the border and the first-pass file.
        assertFalse(new File(StorageUtil.appFolder, ".border.png").exists());
        assertEquals(0, new File(StorageUtil.appFolder, ".temp_video").listFiles().length);
    }
}
