/*
 * Looks up each widget of SingleMonitorFragment's layout by id, stores it in the fragment's
 * fields, and routes user input to the fragment's handler methods. Plain clicks go through
 * debouncing click listeners, while most check boxes report through checked-change listeners. The
 * base constructor runs first, so the inherited video bindings exist before these are added. Each
 * view that gets a listener is also kept in a field here so that unbind can detach it. unbind
 * clears the fragment's fields, removes each listener, then hands over to the base class, and
 * fails if called a second time.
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

public class SingleMonitorFragment_ViewBinding extends BaseVideoFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets this to null, which is how a second unbind call is detected
   * and rejected.
   */
  private SingleMonitorFragment target;

  /**
   * This and the fields below hold only views that received a listener, so unbind can remove
   * exactly those listeners; views bound without a listener need no such reference.
   */
  private View mIvVideoStopView;

  private View mCbRecordView;

  private View mCbPtzControlView;

  private View mCbMultipleView;

  private View mCbFocusView;

  private View mCbApertureView;

  private View mCbPresetView;

  private View mTvReturnView;

  private View mCbStreamTypeView;

  private View mRbSourceDistinctView;

  private View mRbSourceFluencyView;

  @UiThread
  public SingleMonitorFragment_ViewBinding(final SingleMonitorFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the id is absent from the layout,
    // and castView throws if the view is not an ImageView, so a layout mismatch fails at bind time
    // rather than as a later null pointer.
    view = Utils.findRequiredView(source, R.id.iv_video_stop, "field 'mIvVideoStop' and method 'onViewClicked'");
    target.mIvVideoStop = Utils.castView(view, R.id.iv_video_stop, "field 'mIvVideoStop'", ImageView.class);
    mIvVideoStopView = view;
    // The debouncing listener drops clicks that arrive before its posted reset runs on the main
    // thread, so a fast double tap on stop calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_record, "field 'mCbRecord' and method 'onRecord'");
    target.mCbRecord = Utils.castView(view, R.id.cb_record, "field 'mCbRecord'", CheckBox.class);
    mCbRecordView = view;
    // Record uses a click listener rather than a checked-change listener, so onRecord runs only on
    // a user tap and not when code calls setChecked; it gets no argument, so any state it needs
    // comes from mCbRecord.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecord();
      }
    });
    // The PTZ toggle and the four boxes after it use checked-change listeners, which fire on user
    // taps and on programmatic setChecked calls alike; onPtzControl gets the button and its new
    // state, the others only the state.
    view = Utils.findRequiredView(source, R.id.cb_ptz_control, "field 'mCbPtzControl' and method 'onPtzControl'");
    target.mCbPtzControl = Utils.castView(view, R.id.cb_ptz_control, "field 'mCbPtzControl'", CheckBox.class);
    mCbPtzControlView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzControl(p0, p1);
      }
    });
    // Views found with findRequiredViewAsType only fill fragment fields and get no listener.
    target.mLlPtzControl = Utils.findRequiredViewAsType(source, R.id.ll_ptz_control, "field 'mLlPtzControl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_multiple, "field 'mCbMultiple' and method 'onPtzMultiple'");
    target.mCbMultiple = Utils.castView(view, R.id.cb_multiple, "field 'mCbMultiple'", CheckBox.class);
    mCbMultipleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzMultiple(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_focus, "field 'mCbFocus' and method 'onPtzFocus'");
    target.mCbFocus = Utils.castView(view, R.id.cb_focus, "field 'mCbFocus'", CheckBox.class);
    mCbFocusView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzFocus(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_aperture, "field 'mCbAperture' and method 'onPtzAperture'");
    target.mCbAperture = Utils.castView(view, R.id.cb_aperture, "field 'mCbAperture'", CheckBox.class);
    mCbApertureView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzAperture(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_preset, "field 'mCbPreset' and method 'onPtzPreset'");
    target.mCbPreset = Utils.castView(view, R.id.cb_preset, "field 'mCbPreset'", CheckBox.class);
    mCbPresetView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPtzPreset(p1);
      }
    });
    // The return text shares onViewClicked with the stop icon and both radio buttons, so that
    // handler tells them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_return, "field 'mTvReturn' and method 'onViewClicked'");
    target.mTvReturn = Utils.castView(view, R.id.tv_return, "field 'mTvReturn'", TextView.class);
    mTvReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlControlBarPortrait = Utils.findRequiredViewAsType(source, R.id.ll_control_bar_portrait, "field 'mLlControlBarPortrait'", LinearLayout.class);
    target.mLlControlBarLandscape = Utils.findRequiredViewAsType(source, R.id.ll_control_bar_landscape, "field 'mLlControlBarLandscape'", LinearLayout.class);
    target.mTvControlTitlePortrait = Utils.findRequiredViewAsType(source, R.id.tv_control_title_portrait, "field 'mTvControlTitlePortrait'", TextView.class);
    target.mTvControlTitleLandscape = Utils.findRequiredViewAsType(source, R.id.tv_control_title_landscape, "field 'mTvControlTitleLandscape'", TextView.class);
    target.mIvMinusPortrait = Utils.findRequiredViewAsType(source, R.id.iv_minus_portrait, "field 'mIvMinusPortrait'", ImageView.class);
    target.mIvMinusLandscape = Utils.findRequiredViewAsType(source, R.id.iv_minus_landscape, "field 'mIvMinusLandscape'", ImageView.class);
    target.mIvPlusPortrait = Utils.findRequiredViewAsType(source, R.id.iv_plus_portrait, "field 'mIvPlusPortrait'", ImageView.class);
    target.mIvPlusLandscape = Utils.findRequiredViewAsType(source, R.id.iv_plus_landscape, "field 'mIvPlusLandscape'", ImageView.class);
    // The stream-type box is stored in mCbVideoSource and forwards both the button and its new
    // state to onCheckedChanged.
    view = Utils.findRequiredView(source, R.id.cb_stream_type, "field 'mCbVideoSource' and method 'onCheckedChanged'");
    target.mCbVideoSource = Utils.castView(view, R.id.cb_stream_type, "field 'mCbVideoSource'", CheckBox.class);
    mCbStreamTypeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.mRlSpinnerPortrait = Utils.findRequiredViewAsType(source, R.id.rl_spinner_portrait, "field 'mRlSpinnerPortrait'", RelativeLayout.class);
    target.mRgStreamType = Utils.findRequiredViewAsType(source, R.id.rg_stream_type, "field 'mRgStreamType'", RadioGroup.class);
    target.mLlSpinnerLandscape = Utils.findRequiredViewAsType(source, R.id.ll_spinner_landscape, "field 'mLlSpinnerLandscape'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_source_distinct, "field 'mSourceDistinct' and method 'onViewClicked'");
    target.mSourceDistinct = Utils.castView(view, R.id.rb_source_distinct, "field 'mSourceDistinct'", RadioButton.class);
    mRbSourceDistinctView = view;
    // A click listener is used on the radio buttons, so tapping the option that is already
    // selected still calls onViewClicked, whereas a checked-change listener would fire only when
    // the selection changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_source_fluency, "field 'mSourceFluency' and method 'onViewClicked'");
    target.mSourceFluency = Utils.castView(view, R.id.rb_source_fluency, "field 'mSourceFluency'", RadioButton.class);
    mRbSourceFluencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleMonitorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields leaves the fragment holding no references into the destroyed view
    // tree.
    target.mIvVideoStop = null;
    target.mCbRecord = null;
    target.mCbPtzControl = null;
    target.mLlPtzControl = null;
    target.mCbMultiple = null;
    target.mCbFocus = null;
    target.mCbAperture = null;
    target.mCbPreset = null;
    target.mTvReturn = null;
    target.mLlControlBarPortrait = null;
    target.mLlControlBarLandscape = null;
    target.mTvControlTitlePortrait = null;
    target.mTvControlTitleLandscape = null;
    target.mIvMinusPortrait = null;
    target.mIvMinusLandscape = null;
    target.mIvPlusPortrait = null;
    target.mIvPlusLandscape = null;
    target.mCbVideoSource = null;
    target.mRlSpinnerPortrait = null;
    target.mRgStreamType = null;
    target.mLlSpinnerLandscape = null;
    target.mSourceDistinct = null;
    target.mSourceFluency = null;

    // Each listener is removed through the same interface it was set with, casting back to
    // CompoundButton for the checked-change ones; the anonymous listeners hold the fragment, so
    // leaving them attached would keep it reachable from the views.
    mIvVideoStopView.setOnClickListener(null);
    mIvVideoStopView = null;
    mCbRecordView.setOnClickListener(null);
    mCbRecordView = null;
    ((CompoundButton) mCbPtzControlView).setOnCheckedChangeListener(null);
    mCbPtzControlView = null;
    ((CompoundButton) mCbMultipleView).setOnCheckedChangeListener(null);
    mCbMultipleView = null;
    ((CompoundButton) mCbFocusView).setOnCheckedChangeListener(null);
    mCbFocusView = null;
    ((CompoundButton) mCbApertureView).setOnCheckedChangeListener(null);
    mCbApertureView = null;
    ((CompoundButton) mCbPresetView).setOnCheckedChangeListener(null);
    mCbPresetView = null;
    mTvReturnView.setOnClickListener(null);
    mTvReturnView = null;
    ((CompoundButton) mCbStreamTypeView).setOnCheckedChangeListener(null);
    mCbStreamTypeView = null;
    mRbSourceDistinctView.setOnClickListener(null);
    mRbSourceDistinctView = null;
    mRbSourceFluencyView.setOnClickListener(null);
    mRbSourceFluencyView = null;

    // The base class is unbound last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
