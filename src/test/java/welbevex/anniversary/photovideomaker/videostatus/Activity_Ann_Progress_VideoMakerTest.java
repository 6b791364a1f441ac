/*
 * Runs the multi-photo video encoder against real ffmpeg and ffprobe binaries on the test machine.
 * Each test puts frame files in USP_Application.videoImages, together with the selected photos and
 * an optional track, into the shared app state. It then starts Activity_Ann_Progress_VideoMaker,
 * which waits for ImageCreationService.isImageComplete before encoding. On success the activity
 * opens Activity_Share_VideoMaker with the output path in EXTRA_TEXT and clears the selection; on
 * failure it keeps a nonzero returnCode.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.arthenica.mobileffmpeg.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Scanner;

import common.MusicItem;
import shared.MediaItem;
import welbevex.anniversary.photovideomaker.videostatus.service.ImageCreationService;
import welbevex.anniversary.photovideomaker.videostatus.system.USP_Application;
import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Ann_Progress_VideoMakerTest {
    /**
     * Merges stderr into stdout and reads all output before waiting, so the process cannot stall
     * on a full pipe; the exit code is ignored, so a failed command shows only through missing or
     * wrong files.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        process.waitFor();
        return output;
    }

    /**
     * Writes a 440 Hz sine tone of the given length as an MP3 and describes it as a MusicItem
     * whose duration is in milliseconds; for example, 2 s gives 2000.
     */
    static MusicItem tone(File file, int seconds) throws Exception {
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "libmp3lame", file.getAbsolutePath());
        MusicItem music = new MusicItem();
        music.title = "tone";
        music.path = file.getAbsolutePath();
        music.duration = seconds * 1000L;
        return music;
    }

    @Test
    public void encodesFramesWithLoopedMusicAndOpensShare() throws Exception {
        USP_Application app = USP_Application.getInstance();
        app.setSelectedAudio(tone(new File(StorageUtil.appFolder, "tone.mp3"), 2));
        File frame = new File(StorageUtil.getWorkDir(), "0_0.jpg");
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=red:s=720x720", "-frames:v", "1", frame.getAbsolutePath());
        // The same frame path is added 60 times to videoImages, the frame list the encoder reads.
        for (int i = 0; i < 60; i++) {
            app.videoImages.add(frame.getAbsolutePath());
        }
        // Two selected photos set the video length; only how many there are matters here, not what
        // they hold.
        app.addSelectedImage(new MediaItem());
        app.addSelectedImage(new MediaItem());
        // Writes a border of the same 720x720 size as the frame to StorageUtil.overlayFile.
        Activity_EditVideoMaker.writeBorder(StorageUtil.overlayFile, 720, 720);
        // With the flag already true, the activity starts encoding at once instead of waiting for
        // frames.
        ImageCreationService.isImageComplete = true;

        // 2 s per photo, 2 photos: 2 * 2 - 1 = 3 s of video.
        Activity_Ann_Progress_VideoMaker activity = Robolectric.buildActivity(Activity_Ann_Progress_VideoMaker.class).setup().get();
        Intent share = null;
        // Polls for up to 60 s; peekNextStartedActivity leaves the intent in place, unlike
        // getNextStartedActivity.
        for (int i = 0; i < 600 && share == null; i++) {
            Thread.sleep(100);
            share = shadowOf(activity).peekNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(Activity_Share_VideoMaker.class.getName(), share.getComponent().getClassName());
        String video = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(video.startsWith(StorageUtil.getOutputDir().getAbsolutePath()));
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video).trim();
        // The 2 s tone is looped to fill the 3 s video, and the 0.15 s tolerance allows for
        // encoder rounding.
        assertEquals(3.0, Double.parseDouble(duration), 0.15);
        // A finished encode empties the shared photo selection.
        assertEquals(0, app.getSelectedImages().size());

        // Progress is the encoded time against the 3 s: 1.5 s is 50 %.
        new EncodeTask(activity).onStatistics(new Statistics(0, 0, 0, 0, 0, 1500, 0, 0));
        // The new EncodeTask writes into the finished activity's progressPercent, so the formula
        // is checked apart from the real encode's own updates.
        assertEquals(50, activity.progressPercent);
    }

    @Test
    public void opensWhileFramesAreMadeAndEncodesWithoutMusic() throws Exception {
        USP_Application app = USP_Application.getInstance();
        // A null track makes the encoder take its path without music.
        app.setSelectedAudio(null);
        File frame = new File(StorageUtil.getWorkDir(), "0_0.jpg");
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=blue:s=720x720", "-frames:v", "1", frame.getAbsolutePath());
        for (int i = 0; i < 60; i++) {
            app.videoImages.add(frame.getAbsolutePath());
        }
        app.addSelectedImage(new MediaItem());
        app.addSelectedImage(new MediaItem());
        // False makes the activity wait, as it does while frames are still being made.
        ImageCreationService.isImageComplete = false;

        // The screen opens while the frames are still being made; Try again stays hidden meanwhile.
        Activity_Ann_Progress_VideoMaker activity = Robolectric.buildActivity(Activity_Ann_Progress_VideoMaker.class).setup().get();
        // The sleep gives background work real time, and idleFor moves the main looper 10 s on,
        // past the countdown after which the other tests' screens offer Try again.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_try_again).getVisibility());

        // Setting the flag lets the waiting activity go on and encode.
        ImageCreationService.isImageComplete = true;
        Intent share = null;
        for (int i = 0; i < 600 && share == null; i++) {
            Thread.sleep(100);
            share = shadowOf(activity).peekNextStartedActivity();
        }
        assertNotNull(share);
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", share.getStringExtra(Intent.EXTRA_TEXT));
        // csv output gives one codec_type line per stream, so a lone "video" means no audio stream
        // was written.
        assertEquals("video", streams.trim());
    }

    @Test
    public void cancelAfterFailedMusicJoinClosesTheScreen() throws Exception {
        MusicItem missing = new MusicItem();
        // No file exists at this path, so joining the music fails.
        missing.path = new File(StorageUtil.appFolder, "missing.mp3").getAbsolutePath();
        missing.duration = 2000;
        USP_Application.getInstance().setSelectedAudio(missing);
        Activity_Ann_Progress_VideoMaker activity = Robolectric.buildActivity(Activity_Ann_Progress_VideoMaker.class).setup().get();
        // returnCode stays 0 until the ffmpeg run ends, so a nonzero value marks the failed join.
        for (int i = 0; i < 100 && activity.returnCode == 0; i++) {
            Thread.sleep(100);
        }
        assertFalse(activity.returnCode == 0);
        // After the failure, Cancel only closes the screen.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
