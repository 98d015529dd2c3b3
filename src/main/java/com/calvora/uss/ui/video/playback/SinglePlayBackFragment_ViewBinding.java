/*
 * Binds a SinglePlayBackFragment's views on top of the base video bindings. The record box goes to
 * onRecord, the start, stop and speed views go to onViewClicked, and the cancel text and speed
 * radio group are bound as fields only. Views that carry listeners are kept here so unbind can
 * detach them after clearing the fragment's fields and then release the base bindings; unbind runs
 * only once.
 */
package com.calvora.uss.ui.video.playback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvora.uss.R;
import com.calvora.uss.ui.video.BaseVideoFragment_ViewBinding;

public class SinglePlayBackFragment_ViewBinding extends BaseVideoFragment_ViewBinding {
  private SinglePlayBackFragment target;

  private View cbRecordView;

  private View ivVideoStartView;

  private View ivVideoStopView;

  private View cbVideoSpeedView;

  @UiThread
  public SinglePlayBackFragment_ViewBinding(final SinglePlayBackFragment target, View source) {
    // Base bindings come first; each lookup below throws if its view is missing or of another
    // type.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cb_record, "field 'mCbRecord' and method 'onRecord'");
    target.mCbRecord = Utils.castView(view, R.id.cb_record, "field 'mCbRecord'", CheckBox.class);
    cbRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The record box's click calls onRecord without the view, while the other clickable views
        // pass it so onViewClicked can branch by id.
        target.onRecord();
      }
    });
    // Bound without a listener, so unbind has only the field to clear.
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_start, "field 'mIvVideoStart' and method 'onViewClicked'");
    target.mIvVideoStart = Utils.castView(view, R.id.iv_video_start, "field 'mIvVideoStart'", ImageView.class);
    ivVideoStartView = view;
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
    // The speed radio group is a field only; no change listener is attached here.
    target.mRgVideoSpeed = Utils.findRequiredViewAsType(source, R.id.rg_video_speed, "field 'mRgVideoSpeed'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    SinglePlayBackFragment target = this.target;
    // The cleared target marks the binding as released, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbRecord = null;
    target.mTvCancel = null;
    target.mIvVideoStart = null;
    target.mIvVideoStop = null;
    target.mSpVideoSpeed = null;
    target.mRgVideoSpeed = null;

    cbRecordView.setOnClickListener(null);
    cbRecordView = null;
    ivVideoStartView.setOnClickListener(null);
    ivVideoStartView = null;
    ivVideoStopView.setOnClickListener(null);
    ivVideoStopView = null;
    cbVideoSpeedView.setOnClickListener(null);
    cbVideoSpeedView = null;

    // Releases the base bindings after this class's own.
    super.unbind();
  }
}
