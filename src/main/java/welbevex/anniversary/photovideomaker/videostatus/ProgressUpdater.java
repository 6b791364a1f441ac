/*
 * Copies a stored percentage into a progress circle and its label, for either the slideshow encode
 * or the single-image render, depending on which constructor built it.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.widget.TextView;

class ProgressUpdater implements Runnable {
    final EncodeTask encodeTask;
    final VideoRenderTask task;

    ProgressUpdater(EncodeTask encodeTask) {
        this.encodeTask = encodeTask;
        this.task = null;
    }

    /**
     * For the single-image render: copies the current percentage to the circle and the label.
     */
    ProgressUpdater(VideoRenderTask task) {
        this.encodeTask = null;
        this.task = task;
    }

    @Override
    public void run() {
        // A non-null task means the single-image screen; otherwise the encode screen's static
        // views are used.
        if (task != null) {
            TextView textView = Activity_Ann_SingleImageProgress.percentageText;
            if (textView != null) {
                Activity_Ann_SingleImageProgress.circleProgress.setProgress(task.activity.percentage);
                textView.setText(task.activity.percentage + "%");
            }
            return;
        }
        TextView percentageView = Activity_Ann_Progress_VideoMaker.percentageView;
        // A null view means that screen's views are not set, so this update is skipped.
        if (percentageView != null) {
            Activity_Ann_Progress_VideoMaker.progressBar.setProgress(this.encodeTask.activity.progressPercent);
            percentageView.setText(encodeTask.activity.progressPercent + "%");
        }
    }
}
