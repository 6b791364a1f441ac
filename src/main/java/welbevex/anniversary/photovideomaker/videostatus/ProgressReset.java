/*
 * Runs on the UI thread after the first pass succeeds. It sets the circle and label back to 0 so
 * the final pass's progress starts from zero.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.widget.TextView;

class ProgressReset implements Runnable {
    final VideoRenderTask task;

    ProgressReset(VideoRenderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TextView textView = Activity_Ann_SingleImageProgress.percentageText;
        if (textView != null) {
            Activity_Ann_SingleImageProgress.circleProgress.setProgress(0);
            textView.setText("0%");
        }
    }
}
