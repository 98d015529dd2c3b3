/*
 * Binds a PresetPortraitFragment to its inflated layout. The constructor stores the progress bar
 * and WheelView into the fragment's fields, then sends clicks on the delete, setting and invoking
 * views to the fragment's onViewClicked handler through debouncing listeners. It holds the
 * clickable views only so that unbind can detach their listeners. Call unbind once, after
 * construction, because a second call throws.
 */
package com.calvora.uss.ui.video.monitor;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.widget.WheelView;

public class PresetPortraitFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which uses the null as the marker that the bindings are already cleared.
     */
    private PresetPortraitFragment target;

    private View tvDeleteView;
    private View tvSettingView;
    private View tvInvokingView;

    @UiThread
    public PresetPortraitFragment_ViewBinding(final PresetPortraitFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups fail instead of returning null, so each id must exist in the layout.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'mWheelView'", WheelView.class);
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
        PresetPortraitFragment target = this.target;
        // Checking and clearing target up front makes a second unbind fail before touching any
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mWheelView = null;

        // Listeners are removed before the references are dropped so the views stop holding the
        // fragment.
        tvDeleteView.setOnClickListener(null);
        tvDeleteView = null;
        tvSettingView.setOnClickListener(null);
        tvSettingView = null;
        tvInvokingView.setOnClickListener(null);
        tvInvokingView = null;

    }
}
