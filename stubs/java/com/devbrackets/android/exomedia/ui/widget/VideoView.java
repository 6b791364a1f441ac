// Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.VideoView (not the real
// library): a RelativeLayout around the platform's android.widget.VideoView, with ExoMedia's names.
// Repeat mode 1 or 2 (Player.REPEAT_MODE_ONE / _ALL) loops the video.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {
    private final android.widget.VideoView videoView;
    private OnPreparedListener onPreparedListener;
    private int repeatMode;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, params);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(repeatMode != 0);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void setRepeatMode(int repeatMode) {
        // Takes effect only at the next preparation, when the listener above sets looping, unlike
        // ExoMedia, which passes the mode straight to its player.
        this.repeatMode = repeatMode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Stops playback and frees the player. */
    public void release() {
        videoView.stopPlayback();
    }
}
