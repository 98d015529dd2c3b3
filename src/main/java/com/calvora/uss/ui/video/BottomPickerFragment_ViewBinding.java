/*
 * Connects BottomPickerFragment's title and wheel fields to views in the source layout. Both the
 * cancel and confirm views are routed to onViewClicked, which receives the clicked view so the
 * fragment can tell them apart by id. unbind nulls the fields and detaches both click listeners.
 */
package com.calvora.uss.ui.video;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.widget.WheelView;

public class BottomPickerFragment_ViewBinding implements Unbinder {
  private BottomPickerFragment target;

  private View mCancelView;

  private View mConfirmView;

  @UiThread
  public BottomPickerFragment_ViewBinding(final BottomPickerFragment target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'mWheelView'", WheelView.class);
    View view;
    // Neither button is a field on the fragment, so only the view is kept here to detach its
    // listener later.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    mCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passing the clicked view lets one handler serve both buttons.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    mConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomPickerFragment target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mWheelView = null;

    // Detaching the listeners releases the views' references to the fragment.
    mCancelView.setOnClickListener(null);
    mCancelView = null;
    mConfirmView.setOnClickListener(null);
    mConfirmView = null;
  }
}
