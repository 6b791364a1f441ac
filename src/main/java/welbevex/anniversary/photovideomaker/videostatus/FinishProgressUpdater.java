/*
 * Posted to the UI thread by RenderFinishTask.onStatistics. It copies the activity's percentage
 * into the static progress circle and label, and does nothing while the label is unset.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.widget.TextView;

class FinishProgressUpdater implements Runnable {
    final RenderFinishTask finishTask;

    FinishProgressUpdater(RenderFinishTask finishTask) {
        this.finishTask = finishTask;
    }

    @Override
    public void run() {
        TextView textView = Activity_Ann_SingleImageProgress.percentageText;
        if (textView != null) {
            Activity_Ann_SingleImageProgress.circleProgress.setProgress(finishTask.task.activity.percentage);
            textView.setText(finishTask.task.activity.percentage + "%");
        }
    }
}
