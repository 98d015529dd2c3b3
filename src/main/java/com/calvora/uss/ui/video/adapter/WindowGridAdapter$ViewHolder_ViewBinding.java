/*
 * Binds the fifteen view fields of a grid-window holder to the children of its inflated item view,
 * and later clears them. The constructor looks up each field by id under source and casts it to
 * the declared type. unbind nulls the same fields. It can run only once, because it drops its
 * target reference first and throws if called again.
 */
package com.calvora.uss.ui.video.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.widget.MarqueeText;
import com.calvora.uss.widget.MonitorWindowView;

public class WindowGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder only between construction and unbind; null marks the bindings as already
   * cleared.
   */
  private WindowGridAdapter.ViewHolder target;

  @UiThread
  public WindowGridAdapter$ViewHolder_ViewBinding(WindowGridAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_monitor, "field 'mFrameLayout'", FrameLayout.class);
    target.wvMonitor = Utils.findRequiredViewAsType(source, R.id.mv_monitor, "field 'wvMonitor'", MonitorWindowView.class);
    target.ivAddChannel = Utils.findRequiredViewAsType(source, R.id.iv_add_channel, "field 'ivAddChannel'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    // dotView is declared as a plain View, so this lookup needs no cast type.
    target.dotView = Utils.findRequiredView(source, R.id.dot_record, "field 'dotView'");
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    target.imgPtzUp = Utils.findRequiredViewAsType(source, R.id.img_ptz_up, "field 'imgPtzUp'", ImageView.class);
    target.imgPtzRightUp = Utils.findRequiredViewAsType(source, R.id.img_ptz_right_up, "field 'imgPtzRightUp'", ImageView.class);
    target.imgPtzRight = Utils.findRequiredViewAsType(source, R.id.img_ptz_right, "field 'imgPtzRight'", ImageView.class);
    target.imgPtzRightDown = Utils.findRequiredViewAsType(source, R.id.img_ptz_right_down, "field 'imgPtzRightDown'", ImageView.class);
    target.imgPtzDown = Utils.findRequiredViewAsType(source, R.id.img_ptz_down, "field 'imgPtzDown'", ImageView.class);
    target.imgPtzLeftDown = Utils.findRequiredViewAsType(source, R.id.img_ptz_left_down, "field 'imgPtzLeftDown'", ImageView.class);
    target.imgPtzLeft = Utils.findRequiredViewAsType(source, R.id.img_ptz_left, "field 'imgPtzLeft'", ImageView.class);
    target.imgPtzLeftUp = Utils.findRequiredViewAsType(source, R.id.img_ptz_left_up, "field 'imgPtzLeftUp'", ImageView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'tvChannelName'", MarqueeText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindowGridAdapter.ViewHolder target = this.target;
    // A second unbind call ends here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    // Nulling drops the holder's references to the views, so the holder no longer keeps them
    // alive.
    target.mFrameLayout = null;
    target.wvMonitor = null;
    target.ivAddChannel = null;
    target.pbLoading = null;
    target.dotView = null;
    target.tvRecordTime = null;
    target.imgPtzUp = null;
    target.imgPtzRightUp = null;
    target.imgPtzRight = null;
    target.imgPtzRightDown = null;
    target.imgPtzDown = null;
    target.imgPtzLeftDown = null;
    target.imgPtzLeft = null;
    target.imgPtzLeftUp = null;
    target.tvChannelName = null;
  }
}
