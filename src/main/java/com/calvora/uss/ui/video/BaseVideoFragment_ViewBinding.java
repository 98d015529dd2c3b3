/*
 * Connects BaseVideoFragment's fields to views found in the source layout. The capture, audio and
 * full-screen checkboxes are wired to click handlers, and the enlarge checkbox to a checked-change
 * handler. unbind reverses all of this, clearing the fragment's fields and detaching every
 * listener.
 */
package com.calvora.uss.ui.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.widget.WindowGridLayout;

public class BaseVideoFragment_ViewBinding implements Unbinder {
  private BaseVideoFragment target;

  /**
   * The four listener-bearing views are kept here so that unbind can detach their listeners after
   * the fragment's fields are nulled.
   */
  private View mCaptureView;

  private View mAudioView;

  private View mFullView;

  private View mEnlargeView;

  @UiThread
  public BaseVideoFragment_ViewBinding(final BaseVideoFragment target, View source) {
    this.target = target;

    target.mTvChannelPick = Utils.findRequiredViewAsType(source, R.id.tv_channel_pick, "field 'mTvChannelPick'", TextView.class);
    View view;
    // findRequiredView fails when the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.cb_capture, "field 'mCbCapture' and method 'onCapture'");
    target.mCbCapture = Utils.castView(view, R.id.cb_capture, "field 'mCbCapture'", CheckBox.class);
    mCaptureView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onCapture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_audio, "field 'mCbAudio' and method 'onSetAudio'");
    target.mCbAudio = Utils.castView(view, R.id.cb_audio, "field 'mCbAudio'", CheckBox.class);
    mAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSetAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_full, "field 'mCbFull' and method 'onScreenChange'");
    target.mCbFull = Utils.castView(view, R.id.cb_full, "field 'mCbFull'", CheckBox.class);
    mFullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScreenChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_enlarge, "field 'mCbEnlarge' and method 'onEnlarge'");
    target.mCbEnlarge = Utils.castView(view, R.id.cb_enlarge, "field 'mCbEnlarge'", CheckBox.class);
    mEnlargeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onEnlarge(button, isChecked);
      }
    });
    target.mWindowGridLayout = Utils.findRequiredViewAsType(source, R.id.gv_window_list, "field 'mWindowGridLayout'", WindowGridLayout.class);
    target.mSlMenuList = Utils.findRequiredViewAsType(source, R.id.sl_menu_list, "field 'mSlMenuList'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseVideoFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChannelPick = null;
    target.mCbCapture = null;
    target.mCbAudio = null;
    target.mCbFull = null;
    target.mCbEnlarge = null;
    target.mWindowGridLayout = null;
    target.mSlMenuList = null;

    // Detaching the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    mCaptureView.setOnClickListener(null);
    mCaptureView = null;
    mAudioView.setOnClickListener(null);
    mAudioView = null;
    mFullView.setOnClickListener(null);
    mFullView = null;
    ((CompoundButton) mEnlargeView).setOnCheckedChangeListener(null);
    mEnlargeView = null;
  }
}
