/*
 * Looks up the monitor screen's controls in an inflated root view and stores each in the
 * fragment's fields. It forwards clicks and checked-state changes to the fragment's handler
 * methods, and unbind undoes all of this. Plain buttons, radio buttons and the record checkbox get
 * debounced click listeners. The PTZ control, multiple, video control, focus, aperture, preset,
 * stream type and window count checkboxes get checked-change listeners instead. Each view that
 * carries a listener is also kept in a private field, so unbind can detach its listener before
 * dropping the reference and then hand off to the base binding. The layout must contain every id,
 * and unbind may run only once.
 */
package com.calvora.uss.ui.video.monitor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.ui.video.BaseVideoFragment_ViewBinding;

public class MonitorFragment_ViewBinding extends BaseVideoFragment_ViewBinding {
  /**
   * Holds the bound fragment until unbind; null means the bindings were already cleared.
   */
  private MonitorFragment target;

  /**
   * One field per view that has a listener attached here, kept only so unbind can remove that
   * listener; views that are only looked up have no field here.
   */
  private View videoStopView;
  private View recordView;
  private View ptzControlView;
  private View multipleView;
  private View videoControlView;
  private View focusView;
  private View apertureView;
  private View presetView;
  private View returnView;
  private View streamTypeView;
  private View stopAllView;
  private View windowCountView;
  private View sourceDistinctView;
  private View sourceFluencyView;
  private View fullScreenView;
  private View countOneView;
  private View countFourView;
  private View countNineView;

  @UiThread
  public MonitorFragment_ViewBinding(final MonitorFragment target, View source) {
    // Passes the same fragment and root to the base binding before this class binds its own
    // fields.
    super(target, source);

    this.target = target;

    // A single variable is reused for each lookup; each result is copied into its private field
    // before the next lookup overwrites it.
    View view;
    // findRequiredView throws if the id is absent, and the description names the field and handler
    // in that error; castView then checks the view against the field's type.
    view = Utils.findRequiredView(source, R.id.iv_video_stop, "field 'mIvVideoStop' and method 'onViewClicked'");
    target.mIvVideoStop = Utils.castView(view, R.id.iv_video_stop, "field 'mIvVideoStop'", ImageView.class);
    videoStopView = view;
    // The debouncing listener filters rapid repeated clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Stop, return, stop-all, both source buttons, full screen and the three count buttons all
        // call the same onViewClicked with the clicked view, so the fragment must tell them apart
        // by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_record, "field 'mCbRecord' and method 'onRecord'");
    target.mCbRecord = Utils.castView(view, R.id.cb_record, "field 'mCbRecord'", CheckBox.class);
    recordView = view;
    // Record is a CheckBox but gets a click listener, and onRecord receives no arguments, so the
    // handler must read the checked state from mCbRecord itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_ptz_control, "field 'mCbPtzControl' and method 'onPtzControl'");
    target.mCbPtzControl = Utils.castView(view, R.id.cb_ptz_control, "field 'mCbPtzControl'", CheckBox.class);
    ptzControlView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // onPtzControl receives both the button and the new state; the multiple, video control,
        // focus, aperture and preset handlers receive only the state.
        target.onPtzControl(p0,p1);
      }
    });
    // Layouts, titles and plus and minus images are only looked up and stored; no listener is
    // attached to them here.
    target.mLlPtzControl = Utils.findRequiredViewAsType(source, R.id.ll_ptz_control, "field 'mLlPtzControl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_multiple, "field 'mCbMultiple' and method 'onPtzMultiple'");
    target.mCbMultiple = Utils.castView(view, R.id.cb_multiple, "field 'mCbMultiple'", CheckBox.class);
    multipleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzMultiple(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_video_control, "field 'mVideoControlView' and method 'onPtzVideoControl'");
    target.mVideoControlView = Utils.castView(view, R.id.cb_video_control, "field 'mVideoControlView'", CheckBox.class);
    videoControlView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzVideoControl(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_focus, "field 'mCbFocus' and method 'onPtzFocus'");
    target.mCbFocus = Utils.castView(view, R.id.cb_focus, "field 'mCbFocus'", CheckBox.class);
    focusView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzFocus(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_aperture, "field 'mCbAperture' and method 'onPtzAperture'");
    target.mCbAperture = Utils.castView(view, R.id.cb_aperture, "field 'mCbAperture'", CheckBox.class);
    apertureView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzAperture(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_preset, "field 'mCbPreset' and method 'onPtzPreset'");
    target.mCbPreset = Utils.castView(view, R.id.cb_preset, "field 'mCbPreset'", CheckBox.class);
    presetView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzPreset(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_return, "field 'mTvReturn' and method 'onViewClicked'");
    target.mTvReturn = Utils.castView(view, R.id.tv_return, "field 'mTvReturn'", TextView.class);
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Stream type and window count share onCheckedChanged and pass the button, so the fragment has
    // to switch on its id.
    view = Utils.findRequiredView(source, R.id.cb_stream_type, "field 'mCbVideoSource' and method 'onCheckedChanged'");
    target.mCbVideoSource = Utils.castView(view, R.id.cb_stream_type, "field 'mCbVideoSource'", CheckBox.class);
    streamTypeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0,p1);
      }
    });
    // Portrait and landscape variants are both required in the same layout, because each lookup
    // throws when its id is missing.
    target.mLlControlBarPortrait = Utils.findRequiredViewAsType(source, R.id.ll_control_bar_portrait, "field 'mLlControlBarPortrait'", LinearLayout.class);
    target.mLlControlBarLandscape = Utils.findRequiredViewAsType(source, R.id.ll_control_bar_landscape, "field 'mLlControlBarLandscape'", LinearLayout.class);
    target.mTvControlTitlePortrait = Utils.findRequiredViewAsType(source, R.id.tv_control_title_portrait, "field 'mTvControlTitlePortrait'", TextView.class);
    target.mTvControlTitleLandscape = Utils.findRequiredViewAsType(source, R.id.tv_control_title_landscape, "field 'mTvControlTitleLandscape'", TextView.class);
    target.mIvMinusPortrait = Utils.findRequiredViewAsType(source, R.id.iv_minus_portrait, "field 'mIvMinusPortrait'", ImageView.class);
    target.mIvMinusLandscape = Utils.findRequiredViewAsType(source, R.id.iv_minus_landscape, "field 'mIvMinusLandscape'", ImageView.class);
    target.mIvPlusPortrait = Utils.findRequiredViewAsType(source, R.id.iv_plus_portrait, "field 'mIvPlusPortrait'", ImageView.class);
    target.mIvPlusLandscape = Utils.findRequiredViewAsType(source, R.id.iv_plus_landscape, "field 'mIvPlusLandscape'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_stop_all, "field 'mIvStopAll' and method 'onViewClicked'");
    target.mIvStopAll = Utils.castView(view, R.id.iv_video_stop_all, "field 'mIvStopAll'", ImageView.class);
    stopAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_window_count, "field 'mCbWindowCount' and method 'onCheckedChanged'");
    target.mCbWindowCount = Utils.castView(view, R.id.cb_window_count, "field 'mCbWindowCount'", CheckBox.class);
    windowCountView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0,p1);
      }
    });
    target.mRlSpinnerPortrait = Utils.findRequiredViewAsType(source, R.id.rl_spinner_portrait, "field 'mRlSpinnerPortrait'", RelativeLayout.class);
    // The radio groups are stored without listeners; their radio buttons are wired one by one
    // below through onViewClicked.
    target.mRgStreamType = Utils.findRequiredViewAsType(source, R.id.rg_stream_type, "field 'mRgStreamType'", RadioGroup.class);
    target.mRgWindowCount = Utils.findRequiredViewAsType(source, R.id.rg_window_count, "field 'mRgWindowCount'", RadioGroup.class);
    target.mLlSpinnerLandscape = Utils.findRequiredViewAsType(source, R.id.ll_spinner_landscape, "field 'mLlSpinnerLandscape'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_source_distinct, "field 'mSourceDistinct' and method 'onViewClicked'");
    target.mSourceDistinct = Utils.castView(view, R.id.rb_source_distinct, "field 'mSourceDistinct'", RadioButton.class);
    sourceDistinctView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_source_fluency, "field 'mSourceFluency' and method 'onViewClicked'");
    target.mSourceFluency = Utils.castView(view, R.id.rb_source_fluency, "field 'mSourceFluency'", RadioButton.class);
    sourceFluencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'mIvFullScreen' and method 'onViewClicked'");
    target.mIvFullScreen = Utils.castView(view, R.id.iv_full_screen, "field 'mIvFullScreen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three count buttons are not stored in any fragment field; only the private fields keep
    // them, for listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.rb_count_one, "method 'onViewClicked'");
    countOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_count_four, "method 'onViewClicked'");
    countFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_count_nine, "method 'onViewClicked'");
    countNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after the instance field is nulled,
    // which also marks the bindings as released.
    MonitorFragment target = this.target;
    // Calling unbind twice throws here instead of failing on already-null view fields further
    // down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment holds no references to views
    // after unbind.
    target.mIvVideoStop = null;
    target.mCbRecord = null;
    target.mCbPtzControl = null;
    target.mLlPtzControl = null;
    target.mCbMultiple = null;
    target.mVideoControlView = null;
    target.mCbFocus = null;
    target.mCbAperture = null;
    target.mCbPreset = null;
    target.mTvReturn = null;
    target.mCbVideoSource = null;
    target.mLlControlBarPortrait = null;
    target.mLlControlBarLandscape = null;
    target.mTvControlTitlePortrait = null;
    target.mTvControlTitleLandscape = null;
    target.mIvMinusPortrait = null;
    target.mIvMinusLandscape = null;
    target.mIvPlusPortrait = null;
    target.mIvPlusLandscape = null;
    target.mIvStopAll = null;
    target.mCbWindowCount = null;
    target.mRlSpinnerPortrait = null;
    target.mRgStreamType = null;
    target.mRgWindowCount = null;
    target.mLlSpinnerLandscape = null;
    target.mSourceDistinct = null;
    target.mSourceFluency = null;
    target.mIvFullScreen = null;

    // Each listener is removed with the same kind of setter that added it: a click listener or a
    // checked-change listener.
    videoStopView.setOnClickListener(null);
    videoStopView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    ((CompoundButton) ptzControlView).setOnCheckedChangeListener(null);
    ptzControlView = null;
    ((CompoundButton) multipleView).setOnCheckedChangeListener(null);
    multipleView = null;
    ((CompoundButton) videoControlView).setOnCheckedChangeListener(null);
    videoControlView = null;
    ((CompoundButton) focusView).setOnCheckedChangeListener(null);
    focusView = null;
    ((CompoundButton) apertureView).setOnCheckedChangeListener(null);
    apertureView = null;
    ((CompoundButton) presetView).setOnCheckedChangeListener(null);
    presetView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    ((CompoundButton) streamTypeView).setOnCheckedChangeListener(null);
    streamTypeView = null;
    stopAllView.setOnClickListener(null);
    stopAllView = null;
    ((CompoundButton) windowCountView).setOnCheckedChangeListener(null);
    windowCountView = null;
    sourceDistinctView.setOnClickListener(null);
    sourceDistinctView = null;
    sourceFluencyView.setOnClickListener(null);
    sourceFluencyView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    countOneView.setOnClickListener(null);
    countOneView = null;
    countFourView.setOnClickListener(null);
    countFourView = null;
    countNineView.setOnClickListener(null);
    countNineView = null;

    // The base binding is released last, the reverse of construction, where it was bound first.
    super.unbind();
  }
}
