/*
 * Runs the prepared FFmpeg command on its own thread. On success it stops the timer, resets the
 * app's selection, removes work and temp files, queues the output for the media scanner and opens
 * the share screen. FFmpeg statistics come to onStatistics through ProgressStatisticsCallback and
 * StatisticsTask; it turns encoded time into progressPercent and posts ProgressUpdater to the UI
 * thread.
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

class EncodeTask implements Runnable {
    final Activity_Ann_Progress_VideoMaker activity;

    EncodeTask(Activity_Ann_Progress_VideoMaker activity) {
        this.activity = activity;
    }

    public void onStatistics(Statistics statistics) {
        // Encoded time in ms over the total in ms, with integer division: at 4500 ms of a 9.0 s
        // video, 450000 / 9000 = 50. A value over 100 is stored but not posted to the screen.
        this.activity.progressPercent = (statistics.getTime() * 100) / ((int) (this.activity.totalDuration * 1000.0f));
        if (this.activity.progressPercent <= 100) {
            this.activity.runOnUiThread(new ProgressUpdater(this));
        }
    }

    @Override
    public void run() {
        // The callback is registered on the library's Config before execute, so updates from the
        // start of the encode are caught.
        Config.enableStatisticsCallback(new ProgressStatisticsCallback(this));
        this.activity.returnCode = FFmpeg.execute(this.activity.commandArgs);
        if (this.activity.returnCode == 0) {
            // Stopping the timer here keeps try-again from appearing after a successful encode.
            this.activity.cancelCountdown();
            this.activity.application.clearAllSelection();
            File file = new File(StorageUtil.cacheDir, ".border.png");
            if (file.exists()) {
                file.delete();
            }
            StorageUtil.cleanDir(StorageUtil.getWorkDir());
            StorageUtil.cleanTempFiles();
            this.activity.application.setSelectedIndex(-1);
            this.activity.application.isEditMode = false;
            // Adds the new video to the media store so gallery apps can see it; the scan result is
            // ignored.
            MediaScannerConnection.scanFile(activity, new String[]{this.activity.outputPath }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            Intent shareIntent = new Intent(activity, Activity_Share_VideoMaker.class);
            // The share screen gets the output path through the standard text extra.
            shareIntent.putExtra("android.intent.extra.TEXT", activity.outputPath);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(shareIntent);
        }
    }
}
