/*
 * Drives the preview screen's download path against the local content server. The screen gets the
 * server's video URL and the title "Forever", and its create button reads Download while the
 * template file is absent. A click fetches the file in the background. The test polls until the
 * photo selection screen starts, then checks that StorageUtil.templatePath names the saved file
 * and that its size matches the server's source file.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import contentserver.ContentServer;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Preview_VideoStatusTest {

    @Test
    public void downloadsTheTemplateThenOpensPhotoSelection() throws Exception {
        String server = ContentServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File template = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AnniversaryStatus/Forever.mp4");
        // Any copy left by an earlier run is removed, so this run really downloads and the final
        // size check measures this run's file.
        template.delete();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_Preview_VideoStatus.class)
                .putExtra("videoUrl", server + "/spectrum/status.mp4")
                .putExtra("webmUrl", server + "/spectrum/status.mp4")
                .putExtra("urltitle", "Forever");
        Activity_Preview_VideoStatus activity = Robolectric.buildActivity(Activity_Preview_VideoStatus.class, start).setup().get();
        Button create = activity.findViewById(R.id.btnCreateVideo);
        assertEquals("Download", create.getText().toString());

        create.performClick();
        Intent next = null;
        // Polls at most 200 times with 50 ms sleeps, about 10 s in all, draining the main looper
        // each round so work posted back from the download runs. If nothing starts in time, next
        // stays null and the assert below fails.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Activity_Picture_Selection.class.getName(), next.getComponent().getClassName());
        assertEquals(template.getAbsolutePath(), StorageUtil.templatePath);
        assertEquals(new File("stubs/content-server/data/spectrum/status.mp4").length(), template.length());
        assertTrue(activity.isFinishing());
    }
}
