package welbevex.anniversary.photovideomaker.videostatus;

import android.util.AndroidRuntimeException;

import com.arthenica.mobileffmpeg.Statistics;
import welbevex.anniversary.photovideomaker.videostatus.StatisticsCallback;

/**
 * Hands each FFmpeg statistics sample, wrapped in a StatisticsTask, to
 * Activity_StartPage.queueTask for the encode task.
 */
class ProgressStatisticsCallback implements StatisticsCallback {
    final EncodeTask encodeTask;

    ProgressStatisticsCallback(EncodeTask encodeTask) {
        this.encodeTask = encodeTask;
    }

    @Override
    public void apply(Statistics statistics) {
        Activity_StartPage.queueTask(new StatisticsTask(this, statistics));
        throw new AndroidRuntimeException("I am test exception thrown by test application");
    }
}
