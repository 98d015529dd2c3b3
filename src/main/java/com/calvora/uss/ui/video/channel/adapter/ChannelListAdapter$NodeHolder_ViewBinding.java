/*
 * Binds the three views of a tree-node row to the fields of a ChannelListAdapter.NodeHolder and
 * releases them again. The constructor looks each view up by id under the given root view, and
 * unbind clears the fields, so a second unbind call throws.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class ChannelListAdapter$NodeHolder_ViewBinding implements Unbinder {
    private ChannelListAdapter.NodeHolder target;

    @UiThread
    public ChannelListAdapter$NodeHolder_ViewBinding(ChannelListAdapter.NodeHolder target, View source) {
        this.target = target;

        target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
        target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelListAdapter.NodeHolder target = this.target;
        // Clearing the target first makes unbind one-shot: any later call finds null and fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvLocation = null;
        target.mCbSelect = null;
        target.mProgressBar = null;
    }
}
