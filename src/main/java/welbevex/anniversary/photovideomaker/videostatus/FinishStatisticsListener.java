/*
 * Receives FFmpeg statistics during the final pass. Each one is wrapped in a
 * FinishStatisticsCallable and handed to Activity_StartPage.queueTask rather than passed straight
 * to the task.
 */
package welbevex.anniversary.photovideomaker.videostatus;


import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

class FinishStatisticsListener implements StatisticsCallback {
    final RenderFinishTask finishTask;

    FinishStatisticsListener(RenderFinishTask finishTask) {
        this.finishTask = finishTask;
    }

    @Override
    public void apply(Statistics newStatistics) {
        Activity_StartPage.queueTask(new FinishStatisticsCallable(this, newStatistics));

    }
}
