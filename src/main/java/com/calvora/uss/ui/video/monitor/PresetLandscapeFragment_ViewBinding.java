/*
 * Binds a PresetLandscapeFragment to its inflated layout. The constructor stores the progress bar
 * and preset RecyclerView in the fragment's fields, then sends clicks on the delete, setting and
 * invoking views to the fragment's single onViewClicked handler through debouncing listeners. It
 * keeps the three clickable views so that unbind can detach their listeners later. Call unbind
 * once, after construction, because a second call throws.
 */
package com.calvora.uss.ui.video.monitor;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class PresetLandscapeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then acts as the marker that the bindings are already cleared.
     */
    private PresetLandscapeFragment target;

    private View tvDeleteView;
    private View tvSettingView;
    private View tvInvokingView;

    @UiThread
    public PresetLandscapeFragment_ViewBinding(final PresetLandscapeFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups fail instead of returning null, so the layout must contain every one of
        // these ids.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mRvPresetList = Utils.findRequiredViewAsType(source, R.id.rv_preset_list, "field 'mRvPresetList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
        tvDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onViewClicked'");
        tvSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_invoking, "method 'onViewClicked'");
        tvInvokingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PresetLandscapeFragment target = this.target;
        // Checking and clearing target first makes a repeated unbind fail fast, before any field
        // is touched a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mRvPresetList = null;

        // The listeners hold the fragment, so they are removed before the view references are
        // dropped.
        tvDeleteView.setOnClickListener(null);
        tvDeleteView = null;
        tvSettingView.setOnClickListener(null);
        tvSettingView = null;
        tvInvokingView.setOnClickListener(null);
        tvInvokingView = null;

    }
}
