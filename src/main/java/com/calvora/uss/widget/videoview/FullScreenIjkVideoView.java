package com.calvora.uss.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen player of a local video file: hands on to an {@link VideoView} centred in this frame, with the
 * platform's media controller for pause and seek.
 */
public class FullScreenIjkVideoView extends FrameLayout {

    private final VideoView mVideoView;

    public FullScreenIjkVideoView(Context context) {
        this(context, null);
    }

    public FullScreenIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setMediaController(new MediaController(context));
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /** Stops playing and lets the player go. */
    public void release() {
        mVideoView.stopPlayback();
    }
}
