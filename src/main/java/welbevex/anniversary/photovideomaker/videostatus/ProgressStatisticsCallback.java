/*
 * Passes each FFmpeg statistics update, wrapped in a StatisticsTask, to
 * Activity_StartPage.queueTask.
 */
package welbevex.anniversary.photovideomaker.videostatus;


import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

class ProgressStatisticsCallback implements StatisticsCallback {
    final EncodeTask encodeTask;

    ProgressStatisticsCallback(EncodeTask encodeTask) {
        this.encodeTask = encodeTask;
    }

    @Override
    public void apply(Statistics statistics) {
        Activity_StartPage.queueTask(new StatisticsTask(this, statistics));
    }
}
