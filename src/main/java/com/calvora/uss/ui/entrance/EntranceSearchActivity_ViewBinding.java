/*
 * Connects EntranceSearchActivity's annotated fields and click method to its views. The
 * constructor finds the keyword field, clear icon, result list and search icon under the given
 * root view and routes clicks on both icons to onViewClicked; unbind undoes all of this. A lookup
 * throws an exception naming the field or method when its view is absent. unbind works once, and a
 * second call throws.
 */
package com.calvora.uss.ui.entrance;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class EntranceSearchActivity_ViewBinding implements Unbinder {
  private EntranceSearchActivity target;

  private View view7f090181;

  private View view7f090193;

  @UiThread
  public EntranceSearchActivity_ViewBinding(EntranceSearchActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntranceSearchActivity_ViewBinding(final EntranceSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mEtKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'mEtKeyword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onViewClicked'");
    target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    view7f090181 = view;
    // The debouncing listener drops clicks that come too close to the previous one before they
    // reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_result_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    view7f090193 = view;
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
    EntranceSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail the check above.
    this.target = null;

    target.mEtKeyword = null;
    target.mIvClear = null;
    target.mRecyclerView = null;

    // Removing the listeners stops the views from holding the activity through them.
    view7f090181.setOnClickListener(null);
    view7f090181 = null;
    view7f090193.setOnClickListener(null);
    view7f090193 = null;
  }
}
