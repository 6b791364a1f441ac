/*
 * Tests the single-photo video path. Activity_Ann_EditSingleImage frames the photo and starts
 * Activity_Ann_SingleImageProgress, which renders a 15 s video with the selected track in two
 * ffmpeg passes. The first pass writes into .temp_video, and the second pass writes into my_video
 * and removes the border and first-pass files. The progress screen exposes ffmpegResult,
 * ffmpegArgs and outputPath so tests can wait on its state. It offers Try again when nothing has
 * rendered by the end of a 10 s countdown, and Cancel stops a running render and removes its
 * partial file.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.backvideo.AppUtils;
import common.MusicItem;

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
        // The editor takes its photo from this static bitmap, so it is set before the editor is
        // built.
        AppBitmapStore.singleImageBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        AppBitmapStore.singleImageBitmap.eraseColor(Color.GREEN);
        Activity_Ann_EditSingleImage editor = Robolectric.buildActivity(Activity_Ann_EditSingleImage.class).setup().get();
        // The editor shows the photo inside the frame the video will get.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap();
        // A pixel at the left edge has the frame colour and the centre pixel is the green photo,
        // so the photo was placed inside a frame.
        assertEquals(Color.parseColor("#E91E63"), shown.getPixel(2, 360));
        assertEquals(Color.GREEN, shown.getPixel(360, 360));
        editor.findViewById(R.id.rel_done).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_Ann_SingleImageProgress.class.getName(), next.getComponent().getClassName());

        // The editor's intent is passed on unchanged, so the progress screen gets exactly what the
        // editor set.
        Activity_Ann_SingleImageProgress progress = Robolectric.buildActivity(Activity_Ann_SingleImageProgress.class, next).setup().get();
        Intent share = null;
        // Waits up to 120 s for both passes and the share screen.
        for (int i = 0; i < 1200 && share == null; i++) {
            Thread.sleep(100);
            share = shadowOf(progress).peekNextStartedActivity();
        }
        assertNotNull(share);
        String video = share.getStringExtra(Intent.EXTRA_TEXT);
        // The finished video goes straight into appFolder/my_video.
        assertEquals(new File(StorageUtil.appFolder, "my_video").getAbsolutePath(), new File(video).getParent());
        String duration = Activity_Ann_Progress_VideoMakerTest.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video).trim();
        // The 3 s tone is shorter than the result, yet the video is 15 s long, so its length is
        // set by the render, not by the track.
        assertEquals(15.0, Double.parseDouble(duration), 0.2);
        // The second pass consumed the border and the first-pass file.
        assertFalse(new File(StorageUtil.appFolder, ".border.png").exists());
        assertEquals(0, new File(StorageUtil.appFolder, ".temp_video").listFiles().length);
    }

    @Test
    public void failedPassOffersTryAgainAndCancelStopsTheRender() throws Exception {
        USP_Application.getInstance().setSelectedAudio(Activity_Ann_Progress_VideoMakerTest.tone(new File(StorageUtil.appFolder, "tone.mp3"), 3));
        File base = new File(StorageUtil.appFolder, "base.jpg");
        // Both image paths point at a file deleted on the next line, so the first pass has no
        // input and fails.
        AppUtils.imagePathOne = base.getAbsolutePath();
        AppUtils.imagePathTwo = base.getAbsolutePath();
        base.delete();
        Activity_Ann_SingleImageProgress progress = Robolectric.buildActivity(Activity_Ann_SingleImageProgress.class).setup().get();
        // Waits up to 10 s for the failed pass to set a nonzero result.
        for (int i = 0; i < 100 && progress.ffmpegResult == 0; i++) {
            Thread.sleep(100);
        }
        // Nothing rendered by the end of the 10 s countdown: Try again shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.btn_try_again).getVisibility());

        // Progress is the rendered time against the 15 s: 7.5 s is 50 %. Each pass's listener only
        // queues its update.
        VideoRenderTask render = new VideoRenderTask(progress, progress);
        Statistics half = new Statistics(0, 0, 0, 0, 0, 7500, 0, 0);
        new RenderStatisticsListener(render).apply(half);
        new FinishStatisticsListener(new RenderFinishTask(render, null, null)).apply(half);
        render.onStatistics(half);
        shadowOf(Looper.getMainLooper()).idle();
        // percentageText is a static field on the activity class; the idle runs the queued updates
        // before the text is read.
        assertEquals("50%", Activity_Ann_SingleImageProgress.percentageText.getText().toString());

        // Creating the missing image now lets the retried first pass succeed.
        Activity_Ann_Progress_VideoMakerTest.run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=red:s=720x720", "-frames:v", "1", base.getAbsolutePath());
        // This array is kept so the loop below can see the retry replace ffmpegArgs with a new
        // pass's arguments.
        String[] failedPass = progress.ffmpegArgs;
        progress.findViewById(R.id.btn_try_again).performClick();
        for (int i = 0; i < 100 && progress.ffmpegArgs == failedPass; i++) {
            Thread.sleep(100);
        }
        // outputPath names the first pass's file, and waiting for it to appear makes sure Cancel
        // interrupts a render that has already written output.
        File firstPass = new File(progress.outputPath);
        for (int i = 0; i < 100 && !firstPass.exists(); i++) {
            Thread.sleep(100);
        }
        progress.findViewById(R.id.btn_cancel).performClick();
        for (int i = 0; i < 100 && progress.ffmpegResult == 0; i++) {
            Thread.sleep(100);
        }
        // The cancel code, the removed partial file and the missing share intent together show
        // that Cancel stopped the render rather than letting it fail or finish.
        assertEquals(Config.RETURN_CODE_CANCEL, progress.ffmpegResult);
        assertFalse(firstPass.exists());
        assertTrue(progress.isFinishing());
        assertNull(shadowOf(progress).peekNextStartedActivity());
    }

    @Test
    public void trackOfUnknownLengthRendersWithoutTryAgainWhileRunning() throws Exception {
        MusicItem music = Activity_Ann_Progress_VideoMakerTest.tone(new File(StorageUtil.appFolder, "tone.mp3"), 3);
        // A duration of 0 is a track whose length is unknown, and the render must still run with
        // it.
        music.duration = 0;
        USP_Application.getInstance().setSelectedAudio(music);
        File base = new File(StorageUtil.appFolder, "base.jpg");
        Activity_Ann_Progress_VideoMakerTest.run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=red:s=720x720", "-frames:v", "1", base.getAbsolutePath());
        AppUtils.imagePathOne = base.getAbsolutePath();
        AppUtils.imagePathTwo = base.getAbsolutePath();
        Activity_Ann_SingleImageProgress progress = Robolectric.buildActivity(Activity_Ann_SingleImageProgress.class).setup().get();
        // outputPath starts empty and is set once a pass begins, so this waits for the render to
        // start.
        for (int i = 0; i < 100 && progress.outputPath.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The track is listed once, and a render still running at 10 s offers no Try again.
        assertEquals(1, Files.readAllLines(new File(StorageUtil.audioDir, "audio.txt").toPath()).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, progress.findViewById(R.id.btn_try_again).getVisibility());
        // Cancel stops the still-running render, and the loop waits for its result so that ffmpeg
        // is no longer running when the test ends.
        progress.findViewById(R.id.btn_cancel).performClick();
        for (int i = 0; i < 100 && progress.ffmpegResult == 0; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void cancelAfterFailedAudioJoinClosesTheScreen() throws Exception {
        MusicItem missing = new MusicItem();
        missing.path = new File(StorageUtil.appFolder, "missing.mp3").getAbsolutePath();
        // The duration is set, but no file exists at the path, so joining the audio fails.
        missing.duration = 3000;
        USP_Application.getInstance().setSelectedAudio(missing);
        Activity_Ann_SingleImageProgress progress = Robolectric.buildActivity(Activity_Ann_SingleImageProgress.class).setup().get();
        for (int i = 0; i < 100 && progress.ffmpegResult == 0; i++) {
            Thread.sleep(100);
        }
        // A nonzero result means the failed join has ended.
        assertFalse(progress.ffmpegResult == 0);
        progress.findViewById(R.id.btn_cancel).performClick();
        assertTrue(progress.isFinishing());
    }
}
