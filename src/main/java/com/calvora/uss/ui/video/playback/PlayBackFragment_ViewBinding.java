/*
 * Binds a PlayBackFragment's views after the base video bindings are set up. It looks up each
 * required view in the source layout and stores typed references in the fragment's fields. Clicks
 * on six views go to onRecord or onViewClicked, and check changes on the window-count box go to
 * onCheckedChanged. The binding keeps its own reference to every view that has a listener, so
 * unbind can detach those listeners, clear the fragment's fields and then hand off to the base
 * unbind. The constructor must run on the UI thread with an inflated source view, and unbind can
 * run only once.
 */
package com.calvora.uss.ui.video.playback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.ui.video.BaseVideoFragment_ViewBinding;

public class PlayBackFragment_ViewBinding extends BaseVideoFragment_ViewBinding {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private PlayBackFragment target;

  private View cbRecordView;

  private View ivVideoStartView;

  private View ivVideoStopAllView;

  private View ivVideoStopView;

  private View cbVideoSpeedView;

  private View cbWindowCountView;

  private View ivFullScreenView;

  @UiThread
  public PlayBackFragment_ViewBinding(final PlayBackFragment target, View source) {
    // The base binding runs first, so its fields are bound before these; a missing or wrongly
    // typed view makes construction throw rather than leave a null field.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cb_record, "field 'mCbRecord' and method 'onRecord'");
    target.mCbRecord = Utils.castView(view, R.id.cb_record, "field 'mCbRecord'", CheckBox.class);
    cbRecordView = view;
    // Debounced clicks go to onRecord with no argument, unlike the other buttons, which pass the
    // clicked view so onViewClicked can tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_start, "field 'mIvVideoStart' and method 'onViewClicked'");
    target.mIvVideoStart = Utils.castView(view, R.id.iv_video_start, "field 'mIvVideoStart'", ImageView.class);
    ivVideoStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_stop_all, "field 'mIvVideoStopAll' and method 'onViewClicked'");
    target.mIvVideoStopAll = Utils.castView(view, R.id.iv_video_stop_all, "field 'mIvVideoStopAll'", ImageView.class);
    ivVideoStopAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_stop, "field 'mIvVideoStop' and method 'onViewClicked'");
    target.mIvVideoStop = Utils.castView(view, R.id.iv_video_stop, "field 'mIvVideoStop'", ImageView.class);
    ivVideoStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_video_speed, "field 'mSpVideoSpeed' and method 'onViewClicked'");
    target.mSpVideoSpeed = Utils.castView(view, R.id.cb_video_speed, "field 'mSpVideoSpeed'", CheckBox.class);
    cbVideoSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_window_count, "field 'mCbWindowCount' and method 'onCheckedChanged'");
    target.mCbWindowCount = Utils.castView(view, R.id.cb_window_count, "field 'mCbWindowCount'", CheckBox.class);
    cbWindowCountView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // The full-screen button has no field on the fragment; only its view is kept here so unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "method 'onViewClicked'");
    ivFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlayBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbRecord = null;
    target.mIvVideoStart = null;
    target.mIvVideoStopAll = null;
    target.mIvVideoStop = null;
    target.mSpVideoSpeed = null;
    target.mCbWindowCount = null;

    cbRecordView.setOnClickListener(null);
    cbRecordView = null;
    ivVideoStartView.setOnClickListener(null);
    ivVideoStartView = null;
    ivVideoStopAllView.setOnClickListener(null);
    ivVideoStopAllView = null;
    ivVideoStopView.setOnClickListener(null);
    ivVideoStopView = null;
    cbVideoSpeedView.setOnClickListener(null);
    cbVideoSpeedView = null;
    ((CompoundButton) cbWindowCountView).setOnCheckedChangeListener(null);
    cbWindowCountView = null;
    ivFullScreenView.setOnClickListener(null);
    ivFullScreenView = null;

    // Base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
