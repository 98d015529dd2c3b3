/*
 * Wires ChannelSearchActivity to its layout. The constructor looks up four views from the source
 * view and stores them in the activity's fields. It attaches click listeners that forward
 * btn_clear, iv_search and iv_clear clicks to onViewClicked. The three clicked views are also kept
 * here so unbind can detach their listeners and drop every reference.
 */
package com.calvora.uss.ui.video.channel;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class ChannelSearchActivity_ViewBinding implements Unbinder {
    private ChannelSearchActivity target;

    private View view7f090068;
    private View view7f090193;
    private View view7f090181;

    @UiThread
    public ChannelSearchActivity_ViewBinding(ChannelSearchActivity target) {
        // Uses the window's decor view as the root to search, so the content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChannelSearchActivity_ViewBinding(final ChannelSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has a different type.
        target.mEtKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'mEtKeyword'", EditText.class);
        target.mTvRecentList = Utils.findRequiredViewAsType(source, R.id.tv_recent_list, "field 'mTvRecentList'", TextView.class);
        target.mRvResultList = Utils.findRequiredViewAsType(source, R.id.rv_result_list, "field 'mRvResultList'", RecyclerView.class);
        // btn_clear is both a bound field and a click target, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'mImgClear' and method 'onViewClicked'");
        target.mImgClear = Utils.castView(view, R.id.btn_clear, "field 'mImgClear'", ImageView.class);
        view7f090068 = view;
        // DebouncingOnClickListener drops clicks that arrive too quickly after one it has just
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        view7f090193 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onViewClicked'");
        view7f090181 = view;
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
        ChannelSearchActivity target = this.target;
        // A second unbind fails here instead of touching views that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtKeyword = null;
        target.mTvRecentList = null;
        target.mRvResultList = null;
        target.mImgClear = null;

        view7f090068.setOnClickListener(null);
        view7f090068 = null;
        view7f090193.setOnClickListener(null);
        view7f090193 = null;
        view7f090181.setOnClickListener(null);
        view7f090181 = null;
    }
}
