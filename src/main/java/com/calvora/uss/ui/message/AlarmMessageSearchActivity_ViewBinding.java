/*
 * Binds the views of the alarm message search screen to the target activity's fields and routes
 * clicks on six of them to the activity's onViewClicked. The constructor looks up each view by id
 * under a root view, checks its type and stores it in the target. For each clickable view it keeps
 * its own reference and sets a Butter Knife debouncing listener. unbind reverses this in one pass:
 * it drops the target, nulls every bound field and removes each listener, so it may be called only
 * once per binding.
 */
package com.calvora.uss.ui.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.widget.refresh.UnisRefreshLayout;

public class AlarmMessageSearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on this to detect a second call.
   */
  private AlarmMessageSearchActivity target;

  /**
   * Clear-icon view kept only so unbind can remove its click listener; the following view fields
   * do the same for the four filter bars and the search icon.
   */
  private View view7f090181;

  private View view7f0901ae;

  private View view7f0901ac;

  private View view7f0901ab;

  private View view7f0901ad;

  private View view7f090193;

  /**
   * Uses the window's decor view as the lookup root, so every id must exist somewhere in the
   * activity's content.
   */
  @UiThread
  public AlarmMessageSearchActivity_ViewBinding(AlarmMessageSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups go through Butter Knife's required-view helpers, which fail with the quoted
   * description when an id is missing or the view has the wrong type. All six click handlers share
   * onViewClicked, so the activity must tell them apart by the clicked view.
   */
  @UiThread
  public AlarmMessageSearchActivity_ViewBinding(final AlarmMessageSearchActivity target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or a listener only.
    View view;
    target.mEtKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'mEtKeyword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onViewClicked'");
    target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    view7f090181 = view;
    // The debouncing base class receives the click and forwards it to doClick, which passes the
    // clicked view on unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_result_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", UnisRefreshLayout.class);
    target.mTvBarFilterType = Utils.findRequiredViewAsType(source, R.id.tv_bar_filter_type, "field 'mTvBarFilterType'", TextView.class);
    target.mImgBarFilterType = Utils.findRequiredViewAsType(source, R.id.img_bar_filter_type, "field 'mImgBarFilterType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_bar_filter_type, "field 'mLlBarFilterType' and method 'onViewClicked'");
    target.mLlBarFilterType = Utils.castView(view, R.id.ll_bar_filter_type, "field 'mLlBarFilterType'", LinearLayout.class);
    view7f0901ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvBarFilterSubType = Utils.findRequiredViewAsType(source, R.id.tv_bar_filter_sub_type, "field 'mTvBarFilterSubType'", TextView.class);
    target.mImgBarFilterSubType = Utils.findRequiredViewAsType(source, R.id.img_bar_filter_sub_type, "field 'mImgBarFilterSubType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_bar_filter_sub_type, "field 'mLlBarFilterSubType' and method 'onViewClicked'");
    target.mLlBarFilterSubType = Utils.castView(view, R.id.ll_bar_filter_sub_type, "field 'mLlBarFilterSubType'", LinearLayout.class);
    view7f0901ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvBarFilterStatusType = Utils.findRequiredViewAsType(source, R.id.tv_bar_filter_status_type, "field 'mTvBarFilterStatusType'", TextView.class);
    target.mImgBarFilterStatusType = Utils.findRequiredViewAsType(source, R.id.img_bar_filter_status_type, "field 'mImgBarFilterStatusType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_bar_filter_status_type, "field 'mLlBarFilterStatusType' and method 'onViewClicked'");
    target.mLlBarFilterStatusType = Utils.castView(view, R.id.ll_bar_filter_status_type, "field 'mLlBarFilterStatusType'", LinearLayout.class);
    view7f0901ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvBarFilterTimeType = Utils.findRequiredViewAsType(source, R.id.tv_bar_filter_time_type, "field 'mTvBarFilterTimeType'", TextView.class);
    target.mImgBarFilterTimeType = Utils.findRequiredViewAsType(source, R.id.img_bar_filter_time_type, "field 'mImgBarFilterTimeType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_bar_filter_time_type, "field 'mLlBarFilterTimeType' and method 'onViewClicked'");
    target.mLlBarFilterTimeType = Utils.castView(view, R.id.ll_bar_filter_time_type, "field 'mLlBarFilterTimeType'", LinearLayout.class);
    view7f0901ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The search icon is bound only for its click, so no field in the target receives it.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    view7f090193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclass bindings that override this must call it, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlarmMessageSearchActivity target = this.target;
    // A second call finds target already null and throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the instance is marked unbound even if a later step
    // throws.
    this.target = null;

    target.mEtKeyword = null;
    target.mIvClear = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTvBarFilterType = null;
    target.mImgBarFilterType = null;
    target.mLlBarFilterType = null;
    target.mTvBarFilterSubType = null;
    target.mImgBarFilterSubType = null;
    target.mLlBarFilterSubType = null;
    target.mTvBarFilterStatusType = null;
    target.mImgBarFilterStatusType = null;
    target.mLlBarFilterStatusType = null;
    target.mTvBarFilterTimeType = null;
    target.mImgBarFilterTimeType = null;
    target.mLlBarFilterTimeType = null;

    // Removing each listener lets the views drop their listener objects, which hold the activity;
    // each reference is then nulled.
    view7f090181.setOnClickListener(null);
    view7f090181 = null;
    view7f0901ae.setOnClickListener(null);
    view7f0901ae = null;
    view7f0901ac.setOnClickListener(null);
    view7f0901ac = null;
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f090193.setOnClickListener(null);
    view7f090193 = null;
  }
}
