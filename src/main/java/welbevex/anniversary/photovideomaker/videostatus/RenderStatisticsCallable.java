/*
 * Carries one Statistics object from RenderStatisticsListener to VideoRenderTask.onStatistics when
 * it is run through Activity_StartPage.queueTask. It always returns null.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import com.arthenica.mobileffmpeg.Statistics;

import java.util.concurrent.Callable;

class RenderStatisticsCallable implements Callable<Object> {
    final Statistics statistics;
    final RenderStatisticsListener listener;

    RenderStatisticsCallable(RenderStatisticsListener listener, Statistics statistics) {
        this.listener = listener;
        this.statistics = statistics;

    }

    @Override
    public Object call() {
        listener.task.onStatistics(statistics);
        return null;
    }
}
