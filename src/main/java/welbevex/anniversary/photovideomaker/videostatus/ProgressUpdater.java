package welbevex.anniversary.photovideomaker.videostatus;

import android.widget.TextView;

/**
 * Runs on the UI thread and copies the activity's progressPercent into the static bar and label.
 * It does nothing while the label is null.
 */
class ProgressUpdater implements Runnable {
    final EncodeTask encodeTask;

    ProgressUpdater(EncodeTask encodeTask) {
        this.encodeTask = encodeTask;
    }

    @Override
    public void run() {
        TextView percentageView = Activity_Ann_Progress_VideoMaker.percentageView;
        if (percentageView != null) {
            Activity_Ann_Progress_VideoMaker.progressBar.setProgress(this.encodeTask.activity.progressPercent);
            percentageView.setText(encodeTask.activity.progressPercent + "%");
        }
    }
}
