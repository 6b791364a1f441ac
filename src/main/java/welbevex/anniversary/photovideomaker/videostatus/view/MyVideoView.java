/*
 * Calls the listener after VideoView's own start or pause. Only start() and pause() calls made
 * through this view notify the listener; a null listener is skipped.
 */
package welbevex.anniversary.photovideomaker.videostatus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells its listener when playback starts (hide the controls) and pauses (show
 * them).
 */
public class MyVideoView extends VideoView {
    private OnPlayPauseListener listener;

    public interface OnPlayPauseListener {
        void showControls();

        void hideControls();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            // Called after super.start(), so playback has already been requested when the controls
            // hide.
            listener.hideControls();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            // Called after super.pause(), so the controls appear once playback is paused.
            listener.showControls();
        }
    }
}
