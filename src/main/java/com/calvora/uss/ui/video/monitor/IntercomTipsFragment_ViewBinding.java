/*
 * Finds the popup's image view by id in the given root and stores it in the popup's field, then
 * clears that field on unbind. A missing or wrongly typed view makes construction throw.
 */
package com.calvora.uss.ui.video.monitor;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class IntercomTipsFragment_ViewBinding implements Unbinder {
  private IntercomTipsFragment target;

  @UiThread
  public IntercomTipsFragment_ViewBinding(IntercomTipsFragment target, View view) {
    this.target = target;

    target.mIvAnimator = Utils.findRequiredViewAsType(view, R.id.iv_animator, "field 'mIvAnimator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntercomTipsFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAnimator = null;
  }
}
