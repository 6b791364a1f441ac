/*
 * Runs the first FFmpeg pass on a worker thread using the arguments from startVideoRender.
 * Progress goes through RenderStatisticsListener and RenderStatisticsCallable into onStatistics.
 * On success it resets the display through ProgressReset and chooses a timestamped file in the
 * my_video folder. It stores that path in videoPath so cancel can delete it, builds the
 * border-overlay arguments, and starts RenderFinishTask on a new thread. On failure it stops, and
 * the countdown may then show retry.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

class VideoRenderTask implements Runnable {
    /**
     * Both fields hold the activity passed by startVideoRender. host supplies the arguments, and
     * activity receives the results.
     */
    final Activity_Ann_SingleImageProgress activity;
    final Activity_Ann_SingleImageProgress host;


    VideoRenderTask(Activity_Ann_SingleImageProgress activity, Activity_Ann_SingleImageProgress host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Called once for each first-pass statistics update delivered through
     * RenderStatisticsCallable.
     */
    public void onStatistics(Statistics statistics) {
        // Integer math: getTime() * 100 / 15000. For example, 7500 gives 50 and 7499 gives 49. Values
        // above 100 are not posted to the UI.
        activity.percentage = statistics.getTime() * 100 / (int) (15 * 1000.0F);
        Activity_Ann_SingleImageProgress progress = activity;
        if (progress.percentage <= 100) {
            progress.runOnUiThread(new ProgressUpdater(this));
        }
    }


    /**
     * Handles the VideoRender process for the specified video
     */
    @Override
    public void run() {

        Config.enableStatisticsCallback(new RenderStatisticsListener(this));

        activity.ffmpegResult = FFmpeg.execute(host.ffmpegArgs);


        if (activity.ffmpegResult == 0) {

            // The display is reset before the final pass begins reporting its own percentage.
            activity.runOnUiThread(new ProgressReset(this));

            File file = new File(StorageUtil.appFolder, "my_video");
            if (!file.exists()) {
                file.mkdirs();
                file.mkdir();
            }

            String timeStamp = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());

            File mediaFile = new File(file, "video_" + timeStamp + ".mp4");


            // Recorded before the final pass starts, so cancel can delete a partly written file.
            activity.videoPath = mediaFile.getAbsolutePath();

            File watermark = new File(StorageUtil.appFolder, ".border.png");

            System.out.println("GGGGOOOOOOOOOOOO" + " ===>>>>" + mediaFile);

            // Write a frame image over the video
            String videoOverlay = watermark.getAbsolutePath();
            // movie loads the border image as a second source, and scale2ref resizes it to the
            // clip's frame size. The overlay places it one pixel from the left and bottom. The
            // enable expression is true whenever t is outside 15 to 210, so at t = 10 the border
            // shows. The video is re-encoded with libx264 at CRF 24.
            String[] ffmpegArgs = new String[]{"-i", activity.outputPath,

                    "-filter_complex",
                    "movie=" + videoOverlay + "[watermark];" +
                            "[watermark][0]scale2ref=iw:ih[wm][v];" +
                            "[wm]setsar=1[logo];" +
                            "[v][logo] overlay=1:main_h-overlay_h-1:" +
                            "enable=not(between'(t,15,210)') ",


                    "-c:v", "libx264",
                    "-crf", "24",
                    "-preset", "ultrafast",
                    mediaFile.getAbsolutePath()};

            Thread nextTaskThread = new Thread(new RenderFinishTask(this, ffmpegArgs, mediaFile));
            nextTaskThread.start();

        }
    }
}
