/*
 * Binds the video player view of VideoPlayActivity and releases it again. The one-argument
 * constructor searches the window's decor view, while the two-argument form searches a given root.
 * Each binding may be unbound once.
 */
package com.calvora.uss.ui.more.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.widget.videoview.FullScreenIjkVideoView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    private VideoPlayActivity target;

    @UiThread
    public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType requires a view with this id of the player type; the quoted field
        // name goes into its error message.
        target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.video_play_ijk, "field 'ijkVideoView'", FullScreenIjkVideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayActivity target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's view reference so the view tree is not held after unbinding.
        target.ijkVideoView = null;
    }
}
