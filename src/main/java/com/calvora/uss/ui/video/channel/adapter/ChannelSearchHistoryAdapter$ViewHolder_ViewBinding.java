/*
 * Binds the history text view of a ChannelSearchHistoryAdapter.ViewHolder by id under the row view
 * and clears it again on unbind, which may run only once.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class ChannelSearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChannelSearchHistoryAdapter.ViewHolder target;

    @UiThread
    public ChannelSearchHistoryAdapter$ViewHolder_ViewBinding(ChannelSearchHistoryAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mTvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'mTvHistory'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelSearchHistoryAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran; the second call is rejected instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvHistory = null;
    }
}
