package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

import app.backvideo.AppUtils;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_VideoStatusCreatorTest {
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        process.waitFor();
        return output;
    }

    @Test
    public void rendersTemplateOverEightPhotosAndOpensShare() throws Exception {
        // Template = the content server's status video (3 s, with audio); 8 photos of one colour.
        String template = new File("stubs/content-server/data/spectrum/status.mp4").getAbsolutePath();
        StorageUtil.templatePath = template;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(template)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        File photo = new File(StorageUtil.appFolder, "photo.jpg");
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x96", "-frames:v", "1", photo.getAbsolutePath());
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            photos.add(photo.getAbsolutePath());
        }
        USP_Application.getInstance().setImagePaths(photos);
        Activity_StartPage.startTaskPolling();

        Activity_VideoStatusCreator activity = Robolectric.buildActivity(Activity_VideoStatusCreator.class).setup().get();
        Intent share = null;
        for (int i = 0; i < 1200 && share == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(Activity_Share_VideoStatus.class.getName(), share.getComponent().getClassName());
        String video = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(video.startsWith(AppUtils.getDirectoryPath("Videos")));
        // 8 photos x 3 s, 540x960 with the template's audio.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration", "-of", "csv=p=0", video);
        assertTrue(probe, probe.contains("540,960"));
        assertTrue(probe, probe.contains("audio"));
        assertEquals(24.0, Double.parseDouble(probe.trim().split("\n")[probe.trim().split("\n").length - 1]), 0.2);
    }
}
