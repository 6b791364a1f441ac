/*
 * Runs the final FFmpeg pass, which draws the border image over the first-pass clip, on a thread
 * started by VideoRenderTask. Progress flows from FinishStatisticsListener through
 * FinishStatisticsCallable into onStatistics, which posts FinishProgressUpdater to the UI thread.
 * On result 0 it stops the countdown, deletes the temporary clips and the border image, resets the
 * app's selection and ready flag, and records the output path. It then asks the media scanner to
 * index the file and opens Activity_Share_VideoMaker with that path. On any other result it does
 * nothing more, so showing retry is left to the countdown.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;

import java.io.File;

import welbevex.anniversary.photovideomaker.videostatus.util.StorageUtil;

class RenderFinishTask implements Runnable {
    final File videoFile;

    final String[] ffmpegArgs;
    final VideoRenderTask task;


    RenderFinishTask(VideoRenderTask task, String[] ffmpegArgs, File mediaFile) {
        this.task = task;

        this.ffmpegArgs = ffmpegArgs;
        this.videoFile = mediaFile;
    }

    public void onStatistics(Statistics statistics) {
        // Uses the same 15000 divisor as the first pass, so the display climbs from 0 to 100 a
        // second time.
        task.activity.percentage = statistics.getTime() * 100 / (int) (15 * 1000.0F);
        Activity_Ann_SingleImageProgress progress = task.activity;
        if (progress.percentage <= 100) {
            progress.runOnUiThread(new FinishProgressUpdater(this));
        }
    }

    /**
     * Handles the VideoRender process for the specified video
     */
    @Override
    public void run() {

        // Registering here sends later statistics to this task instead of to VideoRenderTask.
        Config.enableStatisticsCallback(new FinishStatisticsListener(this));

        task.activity.ffmpegResult = FFmpeg.execute(ffmpegArgs);

        if (task.activity.ffmpegResult == 0) {

            task.activity.cancelTimer();

            Activity_Ann_SingleImageProgress.circleProgress.setProgress(0);


            File file = new File(StorageUtil.appFolder, ".temp_video");

            if (file.exists()) {
                // Only the direct entries of .temp_video are deleted; the folder itself stays.
                for (File fileNow : file.listFiles()) {
                    fileNow.delete();
                }
            }

            File file2 = new File(StorageUtil.appFolder, ".border.png");
            if (file2.exists()) {
                file2.delete();
            }
            StorageUtil.clearWorkFiles();
            task.activity.app.setSelectedIndex(-1);
            task.activity.app.videoReady = false;

            task.activity.savedVideoPath = videoFile.getAbsolutePath();
            MediaScannerConnection.scanFile(task.activity, new String[]{videoFile.getAbsolutePath()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });

            Intent intent = new Intent(task.activity, Activity_Share_VideoMaker.class);
            // The final path is passed under the standard EXTRA_TEXT key.
            intent.putExtra("android.intent.extra.TEXT", videoFile.getAbsolutePath());
            task.activity.startActivity(intent);

        }

    }
}
