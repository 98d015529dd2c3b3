/*
 * Binds ConfirmDialogWithTips to its inflated layout. The constructor fills the four TextView
 * fields and sends clicks on the negative and positive texts to onViewClicked; unbind undoes both.
 * References to the two clickable views are kept here, so unbind can still detach their listeners
 * after the target's fields are nulled.
 */
package com.calvora.uss.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class ConfirmDialogWithTips_ViewBinding implements Unbinder {
  private ConfirmDialogWithTips target;

  private View view7f0903a4;

  private View view7f0903c1;

  @UiThread
  public ConfirmDialogWithTips_ViewBinding(final ConfirmDialogWithTips target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view is not a TextView.
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_negative, "field 'mTvNegative' and method 'onViewClicked'");
    target.mTvNegative = Utils.castView(view, R.id.tv_negative, "field 'mTvNegative'", TextView.class);
    view7f0903a4 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread runs
    // again, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_positive, "field 'mTvPositive' and method 'onViewClicked'");
    target.mTvPositive = Utils.castView(view, R.id.tv_positive, "field 'mTvPositive'", TextView.class);
    view7f0903c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmDialogWithTips target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;
    target.mTvTips = null;
    target.mTvNegative = null;
    target.mTvPositive = null;

    view7f0903a4.setOnClickListener(null);
    view7f0903a4 = null;
    view7f0903c1.setOnClickListener(null);
    view7f0903c1 = null;
  }
}
