/*
 * Carries one Statistics object from FinishStatisticsListener to RenderFinishTask.onStatistics
 * when it is run through Activity_StartPage.queueTask. It always returns null.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import com.arthenica.mobileffmpeg.Statistics;

import java.util.concurrent.Callable;

class FinishStatisticsCallable implements Callable<Object> {
    final Statistics statistics;
    final FinishStatisticsListener listener;

    FinishStatisticsCallable(FinishStatisticsListener finishStatisticsListener, Statistics newStatistics) {
        this.listener = finishStatisticsListener;
        this.statistics = newStatistics;

    }

    @Override
    public Object call() {
        listener.finishTask.onStatistics(statistics);
        return null;
    }
}
