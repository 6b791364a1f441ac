/*
 * Wraps one Statistics update as a Callable whose call forwards it to EncodeTask.onStatistics and
 * returns null, so the update can be queued.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import com.arthenica.mobileffmpeg.Statistics;

import java.util.concurrent.Callable;

class StatisticsTask implements Callable<Object> {
    final ProgressStatisticsCallback callback;
    final Statistics statistics;

    StatisticsTask(ProgressStatisticsCallback callback, Statistics statistics) {
        this.callback = callback;
        this.statistics = statistics;
    }

    @Override
    public Object call() {
        this.callback.encodeTask.onStatistics(this.statistics);
        return null;
    }
}
