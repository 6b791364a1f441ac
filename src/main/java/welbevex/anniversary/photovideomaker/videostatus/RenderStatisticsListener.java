/*
 * Receives FFmpeg statistics during the first pass and wraps each one in a
 * RenderStatisticsCallable for Activity_StartPage.queueTask.
 */
package welbevex.anniversary.photovideomaker.videostatus;


import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

class RenderStatisticsListener implements StatisticsCallback {
    final VideoRenderTask task;

    RenderStatisticsListener(VideoRenderTask task) {
        this.task = task;
    }

    @Override
    public void apply(Statistics newStatistics) {
        Activity_StartPage.queueTask(new RenderStatisticsCallable(this, newStatistics));

    }
}
