/*
 * Binds PlaySpeedChooseFragment's progress bar and wheel fields and routes debounced clicks on its
 * cancel and OK views to onViewClicked, which tells them apart by view id. unbind clears those
 * fields and click listeners and can run only once.
 */
package com.calvora.uss.ui.video.playback;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.widget.WheelView;

public class PlaySpeedChooseFragment_ViewBinding implements Unbinder {
  private PlaySpeedChooseFragment target;

  private View cancelView;

  private View okView;

  @UiThread
  public PlaySpeedChooseFragment_ViewBinding(final PlaySpeedChooseFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of another type, so the fragment's fields are
    // never left null here.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheelView, "field 'mWheelView'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaySpeedChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mWheelView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
