/*
 * Binds an AbsChannelViewHolder's view fields to the children of its inflated row, and connects
 * the collect and start icons to the holder's collection and start methods through debounced click
 * listeners. The constructor looks up each required view by id and casts it to the field's type.
 * It fails at once if a view is missing or has the wrong class. unbind undoes all of this by
 * nulling every field and detaching both listeners, and it may run only once.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;

public class AbsChannelAdapter$AbsChannelViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled in; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private AbsChannelAdapter.AbsChannelViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the collect icon.
   */
  private View view7f090184;

  /**
   * Kept so that unbind can remove the click listener from the start icon.
   */
  private View view7f090194;

  @UiThread
  public AbsChannelAdapter$AbsChannelViewHolder_ViewBinding(
      final AbsChannelAdapter.AbsChannelViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another class; the
    // quoted text names the field in that error.
    target.mLlMonitorChannel = Utils.findRequiredViewAsType(source, R.id.ll_monitor_channel, "field 'mLlMonitorChannel'", LinearLayout.class);
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mRlMain'", RelativeLayout.class);
    target.mIvCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // Looked up untyped first so the same view can fill mIvCollect and also receive the click
    // listener; the description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'collection'");
    target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    view7f090184 = view;
    // DebouncingOnClickListener drops rapid repeated clicks and forwards the rest to
    // target.collection with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start, "field 'mIvStart' and method 'start'");
    target.mIvStart = Utils.castView(view, R.id.iv_start, "field 'mIvStart'", ImageView.class);
    view7f090194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start(p0);
      }
    });
    target.mLlMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'mLlMenu'", LinearLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsChannelAdapter.AbsChannelViewHolder target = this.target;
    // A second call finds target null and throws instead of clearing fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMonitorChannel = null;
    target.mRlMain = null;
    target.mIvCamera = null;
    target.ivCheck = null;
    target.mTvName = null;
    target.mProgressBar = null;
    target.mIvCollect = null;
    target.mIvStart = null;
    target.mLlMenu = null;
    target.line = null;

    // Removing the listeners stops the anonymous listeners, which hold target, from reaching the
    // holder after unbind.
    view7f090184.setOnClickListener(null);
    view7f090184 = null;
    view7f090194.setOnClickListener(null);
    view7f090194 = null;
  }
}
