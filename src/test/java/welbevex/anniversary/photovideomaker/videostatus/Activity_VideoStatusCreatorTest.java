/*
 * End-to-end checks of the video status render, using real ffmpeg and ffprobe processes on the
 * machine. prepare points the template at the content server's status video, stubs a 24000 ms
 * media length for it, draws eight solid-colour 64x96 photos, and stores their paths on the
 * application object. The first test waits for the share screen, then probes the output's size,
 * audio and duration, the input order in the last ffmpeg log, and sample pixels. The second lets
 * the countdown expire, presses Try Again, and expects a finished video and the first output
 * deleted.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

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
import com.arthenica.mobileffmpeg.Config;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_VideoStatusCreatorTest {
    static final String TEMPLATE = new File("stubs/content-server/data/spectrum/status.mp4").getAbsolutePath();

    /**
     * Stderr is merged into stdout and the whole stream is read as one token, since the \A
     * delimiter matches only at input start. Reading happens before waitFor so the child never
     * blocks on a full pipe.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        process.waitFor();
        return output;
    }

    /** Template = the content server's status video (24 s, with audio); 8 photos, each of its own colour. */
    static ArrayList<String> prepare() throws Exception {
        StorageUtil.templatePath = TEMPLATE;
        // MediaInfo(24000, 0) gives the template a 24000 ms duration and no preparation delay in
        // the media player shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(TEMPLATE)),
                new ShadowMediaPlayer.MediaInfo(24000, 0));
        String[] colours = {"0xFF0000", "0x00FF00", "0x0000FF", "0xFFFF00", "0x00FFFF", "0xFF00FF", "0xFF8000", "0x0080FF"};
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            File photo = new File(StorageUtil.appFolder, "photo" + i + ".jpg");
            // Each photo is one 64x96 frame of a single lavfi colour; -y overwrites a previous
            // run's file and -nostdin keeps ffmpeg from waiting on input.
            run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=" + colours[i] + ":s=64x96", "-frames:v", "1", photo.getAbsolutePath());
            photos.add(photo.getAbsolutePath());
        }
        USP_Application.getInstance().setImagePaths(photos);
        return photos;
    }

    /**
     * Runs up to 1200 rounds of 100 ms looper time plus a 100 ms real sleep, about two minutes of
     * wall time, and fails if no screen was started.
     */
    static Intent awaitShare(Activity_VideoStatusCreator activity) throws Exception {
        Intent share = null;
        for (int i = 0; i < 1200 && share == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        return share;
    }

    @Test
    public void rendersTemplateOverEightPhotosAndOpensShare() throws Exception {
        String template = TEMPLATE;
        ArrayList<String> photos = prepare();
        Activity_StartPage.startTaskPolling();
        Activity_VideoStatusCreator activity = Robolectric.buildActivity(Activity_VideoStatusCreator.class).setup().get();
        Intent share = awaitShare(activity);
        assertEquals(Activity_Share_VideoStatus.class.getName(), share.getComponent().getClassName());
        String video = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(video.startsWith(AppUtils.getDirectoryPath("Videos")));
        // 8 photos x 3 s, 540x960 with the template's audio.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration", "-of", "csv=p=0", video);
        assertTrue(probe, probe.contains("540,960"));
        assertTrue(probe, probe.contains("audio"));
        // The last line of the probe output is the format duration; 8 photos x 3 s gives 24.0,
        // allowed to be off by 0.2.
        assertEquals(24.0, Double.parseDouble(probe.trim().split("\n")[probe.trim().split("\n").length - 1]), 0.2);
        // Inputs: 0 the template, 1-8 the photos in order, 9 the watermark.
        String log = Config.getLastCommandOutput();
        assertTrue(log, log.matches("(?s).*Input #0, [^\\n]*from '" + template + "'.*Input #1, [^\\n]*from '" + photos.get(0)
                + "'.*Input #8, [^\\n]*from '" + photos.get(7) + "'.*Input #9, [^\\n]*from '" + AppUtils.getAppFolder() + "watermark.png'.*"));
        // Where the template is dark (top left) the photo of the moment shows; the white watermark sits at x=360..510, y<40.
        assertColour("1.5 s", 0xFF0000, pixel(video, "1.5", 10, 10));
        assertColour("22.5 s", 0x0080FF, pixel(video, "22.5", 10, 10));
        assertColour("watermark", 0xFFFFFF, pixel(video, "12", 380, 20));
    }

    /**
     * Seeks to the given second, takes one frame, crops 2x2 at (x, y), scales it to 1x1 and writes
     * raw rgb24, so the first three bytes are red, green and blue; & 0xFF turns Java's signed
     * bytes into 0..255.
     */
    static int[] pixel(String video, String second, int x, int y) throws Exception {
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", second, "-i", video, "-frames:v", "1",
                "-vf", "crop=2:2:" + x + ":" + y + ",scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        ffmpeg.waitFor();
        return new int[]{rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF};
    }

    static void assertColour(String where, int expected, int[] rgb) {
        for (int c = 0; c < 3; c++) {
            // Shifts of 16, 8 and 0 pick red, green and blue; for 0x0080FF that gives 0, 128 and
            // 255. Each channel may differ by 40 to allow for lossy encoding.
            assertEquals(where + " " + java.util.Arrays.toString(rgb), (expected >> (16 - 8 * c)) & 0xFF, rgb[c], 40);
        }
    }

    @Test
    public void tryAgainStopsTheRunningRenderSoTheShareScreenGetsAFinishedVideo() throws Exception {
        prepare();
        Activity_VideoStatusCreator activity = Robolectric.buildActivity(Activity_VideoStatusCreator.class).setup().get();
        // The 10 s countdown ends before any progress was taken in: Try Again shows while the render still runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, activity.tryAgainButton.getVisibility());
        Activity_StartPage.startTaskPolling();
        String first = activity.outputPath;
        // The wait keeps the retry from producing the first run's path, which the final exists
        // check relies on.
        Thread.sleep(1100); // the next output name is one second later
        activity.tryAgainButton.performClick();
        String video = awaitShare(activity).getStringExtra(Intent.EXTRA_TEXT);
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=width,height:format=duration", "-of", "csv=p=0", video);
        assertTrue(probe, probe.contains("540,960"));
        // The first, unfinished output must have been removed once the retry took over.
        assertFalse(new File(first).exists());
    }
}
