package welbevex.anniversary.photovideomaker.videostatus;

import android.widget.TextView;

/**
 * Runs on the UI thread and copies the current percentage to the circle and the label.
 */
class ProgressUpdater implements Runnable {
    final VideoRenderTask task;

    ProgressUpdater(VideoRenderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TextView textView = Activity_Ann_SingleImageProgress.percentageText;
        // The label is static and may not be set yet, so this step is skipped until it is.
        if (textView != null) {
            Activity_Ann_SingleImageProgress.circleProgress.setProgress(task.activity.percentage);
            textView.setText(task.activity.percentage + "%");
        }
    }
}
