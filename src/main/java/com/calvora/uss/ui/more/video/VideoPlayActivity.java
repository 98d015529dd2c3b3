/*
 * Full-screen player for a local video file. onCreate reads the "path" and "orientation" extras of
 * the launching intent, then sets the window flag and the orientation before the layout is set. It
 * then binds the view and starts playback at once. onPause pauses the player, and onDestroy
 * releases it before the base class is destroyed.
 */
package com.calvora.uss.ui.more.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseViewActivity;
import com.calvora.uss.widget.videoview.FullScreenIjkVideoView;

/**
 * Plays a local recording full screen. Extras: "path" (the file), "orientation" (1 landscape, 2 portrait).
 */
public class VideoPlayActivity extends USSBaseViewActivity<VideoPlayPresenter> implements VideoPlayContract.View {

    @BindView(R.id.video_play_ijk)
    FullScreenIjkVideoView ijkVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A missing "orientation" extra defaults to 2, so any value other than 1 gives portrait.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 2) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        // A missing "path" extra passes null to the player.
        ijkVideoView.setVideoPath(getIntent().getStringExtra("path"));
        ijkVideoView.start();
    }

    @Override
    protected VideoPlayPresenter createPresenter() {
        return new VideoPlayPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ijkVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        ijkVideoView.release();
        super.onDestroy();
    }
}
