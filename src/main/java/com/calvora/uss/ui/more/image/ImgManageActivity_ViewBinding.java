/*
 * Binds ImgManageActivity's six view fields from a root view and wires three listeners. Clicks on
 * the arrange and delete views both go to onViewClicked, which tells them apart by id, and check
 * changes on the select-all box go to onCheckedChanged. The views that carry listeners are kept in
 * fields so unbind can detach them. unbind also nulls the activity's fields and throws if it is
 * called a second time.
 */
package com.calvora.uss.ui.more.image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.widget.TitleBar;

public class ImgManageActivity_ViewBinding implements Unbinder {

    private ImgManageActivity target;

    private View imgManageTvArrangeView;
    private View imgManageCbView;
    private View imgManageTvDelView;

    @UiThread
    public ImgManageActivity_ViewBinding(ImgManageActivity activity) {
        // Uses the window's decor view as the root to search.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ImgManageActivity_ViewBinding(ImgManageActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the listener; the description names both for the
        // exception thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.img_manage_tv_arrange, "field 'imgManageTvArrange' and method 'onViewClicked'");
        target.imgManageTvArrange = Utils.castView(view, R.id.img_manage_tv_arrange, "field 'imgManageTvArrange'", TextView.class);
        imgManageTvArrangeView = view;
        // Debounced, so a rapid double tap does not toggle arrange mode twice or request deletion
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imgManageTb = Utils.findRequiredViewAsType(source, R.id.img_manage_tb, "field 'imgManageTb'", TitleBar.class);
        target.imgManageRv = Utils.findRequiredViewAsType(source, R.id.img_manage_rv, "field 'imgManageRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_manage_cb, "field 'imgManageCb' and method 'onCheckedChanged'");
        target.imgManageCb = Utils.castView(view, R.id.img_manage_cb, "field 'imgManageCb'", CheckBox.class);
        imgManageCbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_manage_tv_del, "field 'imgManageTvDel' and method 'onViewClicked'");
        target.imgManageTvDel = Utils.castView(view, R.id.img_manage_tv_del, "field 'imgManageTvDel'", TextView.class);
        imgManageTvDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imgManageRlBottom = Utils.findRequiredViewAsType(source, R.id.img_manage_rl_bottom, "field 'imgManageRlBottom'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImgManageActivity target = this.target;
        // A null target marks bindings that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgManageTvArrange = null;
        target.imgManageTb = null;
        target.imgManageRv = null;
        target.imgManageCb = null;
        target.imgManageTvDel = null;
        target.imgManageRlBottom = null;

        // Listeners are detached because each one holds the activity, and the view fields are then
        // dropped.
        imgManageTvArrangeView.setOnClickListener(null);
        imgManageTvArrangeView = null;
        ((CompoundButton) imgManageCbView).setOnCheckedChangeListener(null);
        imgManageCbView = null;
        imgManageTvDelView.setOnClickListener(null);
        imgManageTvDelView = null;
    }
}
