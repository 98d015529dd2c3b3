/*
 * Connects ImageBrowseActivity's four bound fields to views found under a root view and sends
 * clicks on the delete view to onViewClicked. unbind clears those fields and the click listener
 * and may run only once; a second call throws.
 */
package com.calvora.uss.ui.more.browse;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.widget.TitleBar;

public class ImageBrowseActivity_ViewBinding implements Unbinder {

    private ImageBrowseActivity target;

    private View view2131296593;

    @UiThread
    public ImageBrowseActivity_ViewBinding(ImageBrowseActivity activity) {
        // Uses the window's decor view as the root to search.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ImageBrowseActivity_ViewBinding(ImageBrowseActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws with the quoted field description if the id is missing or
        // the view has the wrong type.
        target.imgFitxyTvCenter = Utils.findRequiredViewAsType(source, R.id.img_fitxy_tv_center, "field 'imgFitxyTvCenter'", TextView.class);
        target.imgFitxyTb = Utils.findRequiredViewAsType(source, R.id.img_fitxy_tb, "field 'imgFitxyTb'", TitleBar.class);
        target.imgFitxyVp = Utils.findRequiredViewAsType(source, R.id.img_fitxy_vp, "field 'imgFitxyVp'", ViewPager.class);
        target.mImgFitxyRlBottom = Utils.findRequiredViewAsType(source, R.id.img_fitxy_rl_bottom, "field 'mImgFitxyRlBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.img_fitxy_tv_del, "method 'onViewClicked'");
        // Kept so unbind can detach the listener.
        view2131296593 = view;
        // The debouncing listener ignores repeated taps that arrive before the first has been
        // handled, so one burst of taps opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageBrowseActivity target = this.target;
        // A null target marks bindings that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgFitxyTvCenter = null;
        target.imgFitxyTb = null;
        target.imgFitxyVp = null;
        target.mImgFitxyRlBottom = null;

        view2131296593.setOnClickListener(null);
        view2131296593 = null;
    }
}
