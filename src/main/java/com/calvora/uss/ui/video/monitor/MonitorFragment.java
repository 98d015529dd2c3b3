/*
 * Runs a live-monitoring screen that plays channels in a 1, 4 or 9 window grid and applies user
 * actions to the selected window: local MP4 recording, stream choice, PTZ focus, aperture and
 * multiple control, presets, intercom and a video controller. ButterKnife click and checked-change
 * handlers and EventBus events call into the selected window, while the checkboxes mirror that
 * window's state and are re-synced in onSelectedChanged and onChannelStop. Recording runs in an
 * RxJava Observable on the io scheduler, and its subscription is kept so every stop path can
 * dispose it. PTZ stores the grid count in its checkbox tag, and the orientation overrides swap
 * the portrait and landscape panels.
 */
package com.calvora.uss.ui.video.monitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.garroto.vmssdk.Controller.ResourceController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.PrePoint;
import com.garroto.vmssdk.listener.ControlListener;
import com.garroto.vmssdk.listener.RecordVideoListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.events.AppStateEvent;
import com.calvora.uss.events.CheckMoreEvent;
import com.calvora.uss.events.DragRemoveWindowEvent;
import com.calvora.uss.events.NetworkBreakEvent;
import com.calvora.uss.events.NetworkResumeEvent;
import com.calvora.uss.events.RefreshPlayDataEvent;
import com.calvora.uss.events.RefreshStreamEvent;
import com.calvora.uss.events.RemoveWindowEvent;
import com.calvora.uss.helper.PlayStatusHelper;
import com.calvora.uss.ui.video.BaseVideoFragment;
import com.calvora.uss.ui.video.BottomChooseSharpnessFragment;
import com.calvora.uss.ui.video.BottomChooseWindowCountFragment;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter;
import com.calvora.uss.ui.video.channel.ChannelPickerActivity;
import com.calvora.uss.ui.video.manager.CheckOnlineManager;
import com.calvora.uss.utils.SaveUtil;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.PresetNameDialog;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.uss.widget.dialog.ConfirmDialogWithTips;
import com.calvora.utils.DateUtils;
import com.calvora.utils.FileUtils;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//监视
public class MonitorFragment extends BaseVideoFragment implements BaseVideoFragment.OnDragDeleteListener {

    /**
     * Request code that switchIntercom passes when asking for RECORD_AUDIO. When it comes back
     * granted, onPermissionsGranted only shows a toast, so the user has to turn intercom on again
     * to start talking.
     */
    private static final int REQUEST_RECORD_AUDIO = 300;
    /**
     * Request code that onRecord passes when asking for WRITE_EXTERNAL_STORAGE. When it comes back
     * granted, onPermissionsGranted calls startRecord directly, so the recording starts without a
     * second tap on the record box.
     */
    private static final int REQUEST_RECORD_VIDEO = 400;

    @BindView(R.id.iv_full_screen)
    ImageView mIvFullScreen;
    @BindView(R.id.iv_video_stop_all)
    ImageView mIvStopAll;
    @BindView(R.id.iv_video_stop)
    ImageView mIvVideoStop;
    /**
     * Shows the label of the selected window's stream. Its text is always taken from mSourceArray:
     * index 0 for STREAM_PRIMARY and index 1 otherwise. Checking it opens the sharpness bottom
     * sheet, and cancelling that sheet unchecks it again.
     */
    @BindView(R.id.cb_stream_type)
    protected CheckBox mCbVideoSource;
    @BindView(R.id.rb_source_distinct)
    protected RadioButton mSourceDistinct;
    @BindView(R.id.rb_source_fluency)
    protected RadioButton mSourceFluency;
    /**
     * Label for the grid size, taken from mCountArray. Checking it opens the window-count bottom
     * sheet, and cancelling that sheet unchecks it so the box can open the sheet again.
     */
    @BindView(R.id.cb_window_count)
    CheckBox mCbWindowCount;
    @BindView(R.id.ll_control_bar_landscape)
    LinearLayout mLlControlBarLandscape;
    @BindView(R.id.ll_control_bar_portrait)
    LinearLayout mLlControlBarPortrait;
    @BindView(R.id.tv_control_title_landscape)
    TextView mTvControlTitleLandscape;
    @BindView(R.id.tv_control_title_portrait)
    TextView mTvControlTitlePortrait;
    @BindView(R.id.iv_minus_portrait)
    ImageView mIvMinusPortrait;
    @BindView(R.id.iv_plus_portrait)
    ImageView mIvPlusPortrait;
    @BindView(R.id.rl_spinner_portrait)
    RelativeLayout mRlSpinnerPortrait;
    @BindView(R.id.ll_spinner_landscape)
    LinearLayout mLlSpinnerLandscape;
    /**
     * The child index of this group matches the stream type index that
     * BottomChooseSharpnessFragment reports. showStreamTypeSpinner therefore checks the child at
     * streamType directly.
     */
    @BindView(R.id.rg_stream_type)
    RadioGroup mRgStreamType;
    /**
     * Children 0, 1 and 2 stand for 1, 4 and 9 windows. switchWindowCount keeps them in step with
     * the grid.
     */
    @BindView(R.id.rg_window_count)
    RadioGroup mRgWindowCount;

    @BindView(R.id.cb_record)
    CheckBox mCbRecord;
    /**
     * Besides its checked state, this box carries a tag: the window count that was showing when
     * PTZ was turned on. onPtzControl restores that count when PTZ is turned off. The count
     * pickers and onEnlarge set the tag to null, so the restore is skipped.
     */
    @BindView(R.id.cb_ptz_control)
    CheckBox mCbPtzControl;
    @BindView(R.id.cb_aperture)
    CheckBox mCbAperture;
    @BindView(R.id.cb_focus)
    CheckBox mCbFocus;
    @BindView(R.id.cb_preset)
    CheckBox mCbPreset;
    @BindView(R.id.cb_multiple)
    CheckBox mCbMultiple;
    @BindView(R.id.iv_minus_landscape)
    ImageView mIvMinusLandscape;
    @BindView(R.id.iv_plus_landscape)
    ImageView mIvPlusLandscape;
    /**
     * One bar for the PTZ controls that is reused in both orientations. showPtzControlPortrait and
     * showPtzControlLandscape rewrite its layout rules in place instead of inflating a second bar.
     */
    @BindView(R.id.ll_ptz_control)
    LinearLayout mLlPtzControl;
    @BindView(R.id.tv_return)
    TextView mTvReturn;

    @BindView(R.id.cb_video_control)
    CheckBox mVideoControlView;

    /**
     * Subscription of the most recent startRecord call. stopRecord, stopRecord(holder) and
     * deleteRecord each dispose it if it is still live. Only one is held, so a new recording
     * replaces the reference.
     */
    private Disposable mDisposable;
    /**
     * Presets of the selected window as last loaded by queryPreset. The position values that the
     * preset fragments pass to deletePreset and invokePreset are indexes into this same list. The
     * list object is handed to the fragments with bindData.
     */
    private List<PrePoint> mPrePointList;
    /**
     * The portrait and landscape preset views are created on first use and then reused.
     * showPresetPortrait and showPresetLandscape make sure only one of them is on screen.
     */
    private PresetPortraitFragment mPresetPortraitFragment;
    private PresetLandscapeFragment mPresetLandscapeFragment;
    /**
     * Created once. Its dismiss listener unchecks mVideoControlView, so closing the dialog from
     * inside also clears the toolbar box.
     */
    private VideoControllerFragment mVideoControllerFragment;
    private IntercomTipsFragment mIntercomTipsFragment;
    /**
     * Each time a picker opens, a new sheet is built and stored in one of these two fields. They
     * are kept only so showLandscape can dismiss a sheet that is still visible when the device
     * rotates.
     */
    private BottomChooseSharpnessFragment bottomChooseSharpnessFragment;
    private BottomChooseWindowCountFragment bottomChooseWindowCountFragment;
    /**
     * Built in onViewCreated on the grid layout. AppStateEvent saves and restores the play status
     * through it, and onResume restores it. It is null before the view exists.
     */
    private PlayStatusHelper mPlayStatusHelper;
    /**
     * Labels for the grid sizes. Indexes 0, 1 and 2 match 1, 4 and 9 windows in switchWindowCount.
     * The array is loaded in onViewCreated, before any count switch that reads it.
     */
    private String[] mCountArray;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_monitor, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the base class's drag-delete listener, which is how
        // onDragDelete below gets called.
        setDragDeleteListener(this);

        // Both stop buttons start disabled. onChannelStart enables them, and onChannelStop and
        // onSelectedChanged disable them again according to what is still playing.
        mIvVideoStop.setEnabled(false);
        mIvStopAll.setEnabled(false);

        // Pressing minus sends PTZ_CONTROL_MINUS and pressing plus sends PTZ_CONTROL_PLUS. Release
        // or cancel sends PTZ_CONTROL_RESET, which ends the motion. Returning true consumes
        // ACTION_DOWN so that the matching UP or CANCEL reaches this listener.
        View.OnTouchListener minusOnTouch = (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ptzControl(MonitorWindowView.PTZ_CONTROL_MINUS);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ptzControl(MonitorWindowView.PTZ_CONTROL_RESET);
                    v.setPressed(false);
                    break;
            }
            return true;
        };
        View.OnTouchListener plusOnTouch = (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ptzControl(MonitorWindowView.PTZ_CONTROL_PLUS);
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ptzControl(MonitorWindowView.PTZ_CONTROL_RESET);
                    v.setPressed(false);
                    break;
            }
            return true;
        };
        // The portrait and landscape bars share the same two listeners. Either bar therefore
        // drives whichever mode ptzControl picks from the focus, aperture and multiple boxes.
        mIvMinusPortrait.setOnTouchListener(minusOnTouch);
        mIvMinusLandscape.setOnTouchListener(minusOnTouch);
        mIvPlusPortrait.setOnTouchListener(plusOnTouch);
        mIvPlusLandscape.setOnTouchListener(plusOnTouch);

        mCountArray = getResources().getStringArray(R.array.spinner_window_count);
        mPlayStatusHelper = new PlayStatusHelper(mWindowGridLayout);
    }

    @Override
    protected void switchWindowCount(int count) {
        super.switchWindowCount(count);

        // For example, count 4 sets the label to mCountArray[1] and checks radio child 1. Moving
        // to 4 or 9 windows also unchecks PTZ, and that runs onPtzControl's teardown, because PTZ
        // is only kept in single-window view.
        if (count == 1) {
            mCbWindowCount.setText(mCountArray[0]);
            ((RadioButton) mRgWindowCount.getChildAt(0)).setChecked(true);
        } else if (count == 4) {
            mCbWindowCount.setText(mCountArray[1]);
            ((RadioButton) mRgWindowCount.getChildAt(1)).setChecked(true);
            if (mCbPtzControl.isChecked()) {
                mCbPtzControl.setChecked(false);
            }
        } else if (count == 9) {
            mCbWindowCount.setText(mCountArray[2]);
            ((RadioButton) mRgWindowCount.getChildAt(2)).setChecked(true);
            if (mCbPtzControl.isChecked()) {
                mCbPtzControl.setChecked(false);
            }
        }
    }

    @Override
    protected void onSelectedChanged(MonitorWindowView previous, MonitorWindowView current) {
        super.onSelectedChanged(previous, current);

        // onRecord is bound with @OnClick, not as a checked-change handler. This setChecked
        // therefore only mirrors the new window's recording state and does not start or stop
        // anything.
        mCbRecord.setChecked(current.isRecording());
        if (current.isPlaying()) {
            mIvVideoStop.setEnabled(true);
        } else {
            mIvVideoStop.setEnabled(false);
        }

        // Every stream type other than STREAM_PRIMARY is shown as the second option, the same rule
        // that RefreshStreamEvent follows.
        if (current.getStreamType() == MonitorWindowView.STREAM_PRIMARY) {
            mCbVideoSource.setText(mSourceArray[0]);
            mSourceDistinct.setChecked(true);
            mSourceFluency.setChecked(false);
        } else {
            mCbVideoSource.setText(mSourceArray[1]);
            mSourceFluency.setChecked(true);
            mSourceDistinct.setChecked(false);
        }

        current.setCollectRequestFinished(true);
    }

    @Override
    public void onAfterStart(WindowGridAdapter.ViewHolder holder) {

    }

    @Override
    public void onChannelStart(WindowGridAdapter.ViewHolder holder) {
        mIvVideoStop.setEnabled(true);
        mIvStopAll.setEnabled(true);
    }

    @Override
    public void onChannelStop(WindowGridAdapter.ViewHolder holder) {
        // The record, PTZ and enlarge states belong to the selected window, so they are only torn
        // down when the stopped holder is the selected one. A recording that was running is saved
        // through stopRecord, not discarded.
        if (getSelectedItem() == holder) {
            if (mCbRecord.isChecked()) {
                mCbRecord.setChecked(false);
                stopRecord();
            }
            if (mCbPtzControl.isChecked()) {
                mCbPtzControl.setChecked(false);
                // setChecked tears PTZ down through the handler; calling it directly repeats
                // that teardown harmlessly.
                onPtzControl(mCbPtzControl, false);
            }
            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setChecked(false);
            }
        }
        // After the cleanup, the buttons show whether any window is still playing: if none is,
        // both are disabled; otherwise stop-all stays enabled.
        if (!mAdapter.isPlaying()) {
            mIvVideoStop.setEnabled(false);
            mIvStopAll.setEnabled(false);
        } else {
            mIvStopAll.setEnabled(true);
        }
    }

    @OnClick({R.id.iv_full_screen, R.id.iv_video_stop, R.id.rb_count_one,
            R.id.rb_count_four, R.id.rb_count_nine, R.id.rb_source_distinct,
            R.id.rb_source_fluency, R.id.tv_return, R.id.iv_video_stop_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_full_screen:
                changeFullScreen();
                break;
            case R.id.iv_video_stop:
                // Stopping a window that is recording discards the file: deleteRecord deletes it
                // instead of saving it. So the user has to confirm first. The confirm branch only
                // acts if the record box is still checked when the dialog returns.
                if (getSelectedWindow().isRecording()) {
                    ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
                    dialog.setTvTips("停止后，将无法保存录像文件");
                    dialog.setMessage("录像中，是否确认停止播放");
                    dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            if (mCbRecord.isChecked()) {//录像中
                                mCbRecord.setChecked(false);
                                deleteRecord();
                                if (mCbAudio.isChecked()) {
                                    mCbAudio.setChecked(false);
                                }
                                getSelectedItem().resetWindow();
                                mIvVideoStop.setEnabled(false);
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            mCbRecord.setChecked(true);
                        }
                    });
                    dialog.show(getChildFragmentManager());
                } else {
                    // A window that is not recording is reset at once. The stream selector is set
                    // to the second option, the same state that RemoveWindowEvent shows for a
                    // window that has been emptied.
                    if (mCbAudio.isChecked()) {
                        mCbAudio.setChecked(false);
                    }
                    mCbVideoSource.setText(mSourceArray[1]);
                    mSourceDistinct.setChecked(false);
                    mSourceFluency.setChecked(true);
                    getSelectedItem().resetWindow();
                    mIvVideoStop.setEnabled(false);
                }
                break;
            case R.id.iv_video_stop_all:
                // Stop-all does not act while a window is recording.
                if (mAdapter != null && !mAdapter.isVideotape()) {
                    mAdapter.stopAll();
                }
                break;
            case R.id.rb_count_one:
                // These radio handlers act only when the button ends up checked. The PTZ tag is
                // cleared before switchWindowCount unchecks PTZ, so its teardown does not switch
                // back to the count saved when PTZ was turned on and overwrite the count just
                // picked.
                if (((RadioButton) view).isChecked()) {
                    hideMenuDelay();
                    mCbPtzControl.setTag(null);
                    mCbEnlarge.setTag(null);
                    switchWindowCount(1);
                }
                break;
            case R.id.rb_count_four:
                if (((RadioButton) view).isChecked()) {
                    hideMenuDelay();
                    mCbPtzControl.setTag(null);
                    mCbEnlarge.setTag(null);
                    switchWindowCount(4);
                }
                break;
            case R.id.rb_count_nine:
                if (((RadioButton) view).isChecked()) {
                    hideMenuDelay();
                    mCbPtzControl.setTag(null);
                    mCbEnlarge.setTag(null);
                    switchWindowCount(9);
                }
                break;
            case R.id.rb_source_distinct:
                // Switching to the primary stream while recording asks first, because the
                // recording is deleted. Cancel puts the radios back on the second option. Without
                // a recording, the stream changes at once.
                if (((RadioButton) view).isChecked()) {
                    if (getSelectedWindow().isRecording()) {
                        ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
                        dialog.setTvTips("停止后，将无法保存录像文件");
                        dialog.setMessage("录像中，是否确认切换码流");
                        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                if (mCbRecord.isChecked()) {
                                    mCbRecord.setChecked(false);
                                    deleteRecord();
                                    if (mCbAudio.isChecked()) {
                                        mCbAudio.setChecked(false);
                                    }
                                    hideMenuDelay();
                                    mCbVideoSource.setText(mSourceArray[0]);
                                    getSelectedWindow().setStreamType(MonitorWindowView.STREAM_PRIMARY);
                                }
                            }

                            @Override
                            public void onCancel() {
                                mSourceDistinct.setChecked(false);
                                mSourceFluency.setChecked(true);
                                dialog.dismiss();
                                mCbRecord.setChecked(true);
                            }
                        });
                        dialog.show(getChildFragmentManager());
                    } else {
                        hideMenuDelay();
                        mCbVideoSource.setText(mSourceArray[0]);
                        getSelectedWindow().setStreamType(MonitorWindowView.STREAM_PRIMARY);
                    }

                }
                break;
            case R.id.rb_source_fluency:
                // This mirrors rb_source_distinct for STREAM_AUXILIARY. Cancel puts the radios
                // back on the first option.
                if (((RadioButton) view).isChecked()) {
                    if (getSelectedWindow().isRecording()) {
                        ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
                        dialog.setTvTips("停止后，将无法保存录像文件");
                        dialog.setMessage("录像中，是否确认切换码流");
                        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                if (mCbRecord.isChecked()) {
                                    mCbRecord.setChecked(false);
                                    deleteRecord();
                                    if (mCbAudio.isChecked()) {
                                        mCbAudio.setChecked(false);
                                    }
                                    hideMenuDelay();
                                    mCbVideoSource.setText(mSourceArray[1]);
                                    getSelectedWindow().setStreamType(MonitorWindowView.STREAM_AUXILIARY);
                                }
                            }

                            @Override
                            public void onCancel() {
                                mSourceDistinct.setChecked(true);
                                mSourceFluency.setChecked(false);
                                dialog.dismiss();
                                mCbRecord.setChecked(true);
                            }
                        });
                        dialog.show(getChildFragmentManager());
                    } else {
                        hideMenuDelay();
                        mCbVideoSource.setText(mSourceArray[1]);
                        getSelectedWindow().setStreamType(MonitorWindowView.STREAM_AUXILIARY);
                    }
                }
                break;
            case R.id.tv_return:
                // mTvReturn is only made visible by showPtzControlLandscape, so this is the
                // landscape way out of PTZ. Unchecking mCbPtzControl runs onPtzControl(false),
                // which restores the saved window count. The bar has to be hidden before
                // startShowLandscapeAnim, because that method does nothing while mLlPtzControl is
                // visible.
                mCbFocus.setChecked(false);
                mCbAperture.setChecked(false);
                mCbPreset.setChecked(false);
                mCbPtzControl.setChecked(false);
                mCbMultiple.setChecked(false);
                mLlPtzControl.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_out));
                mLlPtzControl.setVisibility(View.GONE);
                startShowLandscapeAnim();
                break;
        }
    }

    @OnCheckedChanged({R.id.cb_stream_type, R.id.cb_window_count})
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked transition opens a picker. Each picker's onCancel unchecks its box, and
        // nothing happens here when the box is unchecked.
        switch (buttonView.getId()) {
            case R.id.cb_window_count:
                if (isChecked) {
                    showWindowCountSpinner();
                }
                break;
            case R.id.cb_stream_type:
                if (isChecked) {
                    showStreamTypeSpinner(getSelectedWindow().getStreamType());
                }
                break;
        }
    }

    @OnClick(R.id.cb_record)
    void onRecord() {
        if (getSelectedWindow().getChannel() == null) {
            Toast.makeText(getContext(), R.string.empty_video, Toast.LENGTH_SHORT).show();
            mCbRecord.setChecked(false);
        } else {
            if (mCbRecord.isChecked()) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startRecord();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_RECORD_VIDEO);
                }
            } else {
                stopRecord();
            }
        }
    }

    private void startRecord() {
        WindowGridAdapter.ViewHolder holder = getSelectedItem();
        // The channel is checked again because this method can also run later, from
        // onPermissionsGranted, when the selection may have changed.
        if (holder.getWindow().getChannel() == null) {
            Toast.makeText(getContext(), R.string.empty_video, Toast.LENGTH_SHORT).show();
            mCbRecord.setChecked(false);
            return;
        }
        // The file work and the SDK start call run on the io scheduler, and the callbacks run on
        // the main thread. The emitter only ever signals onError. Otherwise the subscription stays
        // alive until a stop path disposes mDisposable, so onComplete is not reached through this
        // emitter.
        Observable.<Integer>create(emitter -> {
            File dir = new File(StorageConstant.VIDEO_DIR);
            // exists() is checked first, so mkdirs runs only when the directory is missing. If it
            // cannot be created, the recording fails with vms_record_error.
            if (dir.exists() || dir.mkdirs()) {
                // The file name is the current time in DateUtils.TIME_FORMAT plus ".mp4".
                // createNewFile returns false when that name already exists, for example when two
                // starts land on the same formatted time, and that also fails with
                // vms_record_error.
                File file = new File(dir, DateUtils.TIME_FORMAT.format(new Date()) + ".mp4");
                if (file.createNewFile()) {
                    holder.getWindow().setFile(file);
                    holder.getWindow().startRecord(holder.getWindow().getFile().getAbsolutePath(), new RecordVideoListener() {
                        @Override
                        public void onStartSuccess() {
                            // The timer flag makes the timer start only once per recording even if
                            // onStartSuccess fires again. onErr uses the same flag to delete the
                            // file only when the recording never started.
                            if (!holder.getWindow().isTimerTaskStart()) {
                                holder.timerStart();
                                holder.getWindow().setTimerTaskStart(true);
                            }
                        }

                        @Override
                        public void onErr(int code) {
                            // Once a stop path has disposed the subscription, late SDK errors are
                            // ignored here, and the file is left to that stop path.
                            if (!emitter.isDisposed()) {
                                if (!holder.getWindow().isTimerTaskStart()) {
                                    SaveUtil.deleteFile(file);
                                }
                                // The SDK error code becomes the Throwable message, so the toast
                                // in onError shows the numeric code.
                                emitter.onError(new Throwable(String.valueOf(code)));
                            }
                        }

                        @Override
                        public void onRecord(int i) {

                        }
                    });
                } else {
                    emitter.onError(new Throwable(getString(R.string.vms_record_error)));
                }
            } else {
                emitter.onError(new Throwable(getString(R.string.vms_record_error)));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        holder.showRecord();
                        Toast.makeText(getContext(), R.string.vms_record_start, Toast.LENGTH_SHORT).show();
                        putDisposable(d);
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The file reference is cleared first so that stopRecord below neither
                        // saves nor deletes the file. onErr has already deleted it if the
                        // recording never started.
                        holder.getWindow().setFile(null);
                        stopRecord();
                        mCbRecord.setChecked(false);
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        holder.hideRecord();
                    }
                });
    }

    /**
     * Saves the selected window's recording. The file is checked only if the SDK reports that a
     * recording was stopped and a file is set. isRealVideoFile then decides between adding it to
     * the media store with a success toast and deleting it with a failure toast. The timer reset
     * and the dispose run in every case.
     */
    private void stopRecord() {
        WindowGridAdapter.ViewHolder holder = getSelectedItem();
        holder.hideRecord();
        if (holder.getWindow().stopRecord()) {
            if (holder.getWindow().getFile() != null) {
                File f = holder.getWindow().getFile();
                if (isRealVideoFile(f)) {
                    Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT).show();
                    FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
                } else {
                    SaveUtil.deleteFile(f);
                    Toast.makeText(getContext(), R.string.vms_record_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

    }


    /**
     * Same save sequence as stopRecord() for a given holder. NetworkBreakEvent uses it on each
     * recording window, not only the selected one.
     */
    private void stopRecord(WindowGridAdapter.ViewHolder holder) {
        holder.hideRecord();
        if (holder.getWindow().stopRecord()) {
            if (holder.getWindow().getFile() != null) {
                File f = holder.getWindow().getFile();
                if (isRealVideoFile(f)) {
                    Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT).show();
                    FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
                } else {
                    SaveUtil.deleteFile(f);
                    Toast.makeText(getContext(), R.string.vms_record_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

    }


    /**
     * Like stopRecord() but without checking the file: if a recording was stopped, its file is
     * always deleted and no toast is shown. It is used where the user has confirmed throwing the
     * recording away.
     */
    public void deleteRecord() {
        WindowGridAdapter.ViewHolder holder = getSelectedItem();
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            SaveUtil.deleteFile(holder.getWindow().getFile());
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @OnCheckedChanged(R.id.cb_ptz_control)
    void onPtzControl(CompoundButton buttonView, boolean isChecked) {
        MonitorWindowView selectedWindow = getSelectedWindow();
        if (isChecked && selectedWindow.getChannel() == null) {
            // Turning PTZ on needs a playing channel and a resource controller. Otherwise the box
            // is reverted with a toast. Turning it off always tears the controls down.
            Toast.makeText(getContext(), R.string.empty_video, Toast.LENGTH_SHORT).show();
            buttonView.setChecked(false);
            return;
        }
        if (isChecked && selectedWindow.getResourceController() == null) {
            Toast.makeText(getContext(), R.string.vms_unsupported_operation, Toast.LENGTH_SHORT).show();
            buttonView.setChecked(false);
            return;
        }
        // The count is read before the single-window switch below, because it is stored as the tag
        // to restore later.
        boolean singleWindow = mWindowGridLayout.getWindowCount() == 1;
        if (isChecked) {
            mTvChannelPick.setVisibility(View.GONE);
            // Only windows whose channel has model type 1 or 4 get the on-screen PTZ overlay and
            // the swipe hint. Other channels only get the control bar.
            if (selectedWindow.getChannel().getModelType() == 1 || selectedWindow.getChannel().getModelType() == 4) {
                getSelectedItem().setPtzVisible(true);
                getSelectedItem().setPtzStyleBlackOrWhite(false);
                Toast.makeText(getContext(), "滑动画面即可转动设备", Toast.LENGTH_SHORT).show();
            }
            mRlSpinnerPortrait.setVisibility(View.GONE);
            // Enlarge and PTZ cannot both be on. The enlarge tag is cleared before unchecking it,
            // the same way onEnlarge clears the PTZ tag.
            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setTag(null);
                mCbEnlarge.setChecked(false);
            }
            showPtzControl();
            selectedWindow.setGestureMode(MonitorWindowView.GESTURE_PTZ_CONTROL);
            // For example, turning PTZ on in a 4-window grid stores tag 4 and switches to 1.
            // Turning it off later switches back to 4. switchWindowCount(1) does not uncheck PTZ,
            // because only 4 and 9 do.
            buttonView.setTag(mWindowGridLayout.getWindowCount());
            if (!singleWindow) {
                switchWindowCount(1);
            }
        } else {
            // Teardown unchecks every PTZ sub-mode, so their handlers hide the control bar and the
            // preset views. The gesture mode then goes back to GESTURE_NORMAL.
            getSelectedItem().setPtzVisible(false);
            mTvChannelPick.setVisibility(View.VISIBLE);
            mCbAperture.setChecked(false);
            mCbFocus.setChecked(false);
            mCbPreset.setChecked(false);
            mCbMultiple.setChecked(false);
            mLlPtzControl.setVisibility(View.GONE);
            mRlSpinnerPortrait.setVisibility(View.VISIBLE);
            selectedWindow.setGestureMode(MonitorWindowView.GESTURE_NORMAL);
            // A null tag, set by the count pickers or onEnlarge, or a saved count of 1 leaves the
            // grid as it is.
            if (buttonView.getTag() != null) {
                int count = (int) buttonView.getTag();
                if (count != 1) {
                    switchWindowCount(count);
                }
            }
        }
    }

    @OnCheckedChanged(R.id.cb_multiple)
    void onPtzMultiple(boolean isChecked) {
        if (isChecked) {
            showControlBar(getString(R.string.monitor_control_multiple));
            mCbAperture.setChecked(false);
            mCbPreset.setChecked(false);
            mCbFocus.setChecked(false);
        } else {
            if (!mCbAperture.isChecked() && !mCbFocus.isChecked()) {
                hideControlBar();
            }
        }
    }

    @OnCheckedChanged(R.id.cb_focus)
    void onPtzFocus(boolean isChecked) {
        if (isChecked) {
            showControlBar(getString(R.string.monitor_control_focus));
            mCbAperture.setChecked(false);
            mCbPreset.setChecked(false);
            mCbMultiple.setChecked(false);
        } else {
            if (!mCbAperture.isChecked() && !mCbMultiple.isChecked()) {
                hideControlBar();
            }
        }
    }

    @OnCheckedChanged(R.id.cb_aperture)
    void onPtzAperture(boolean isChecked) {
        if (isChecked) {
            showControlBar(getString(R.string.monitor_control_aperture));
            mCbFocus.setChecked(false);
            mCbPreset.setChecked(false);
            mCbMultiple.setChecked(false);
        } else {
            if (!mCbFocus.isChecked() && !mCbMultiple.isChecked()) {
                hideControlBar();
            }
        }
    }

    @OnCheckedChanged(R.id.cb_preset)
    void onPtzPreset(boolean isChecked) {
        // Preset is not in the others' hide condition. So choosing preset while a bar mode is
        // checked hides the bar through that mode's uncheck handler.
        if (isChecked) {
            showPreset();
            mCbFocus.setChecked(false);
            mCbAperture.setChecked(false);
            mCbMultiple.setChecked(false);
        } else {
            hidePreset();
        }
    }

    @OnCheckedChanged(R.id.cb_video_control)
    void onPtzVideoControl(boolean isChecked) {
        if (isChecked) {
            showVideoController();
        } else {
            if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                hideVideoController();
            }
        }
    }

    /**
     * 显示摄像机控制器
     */
    private void showVideoController() {
        // An instance that is already added is removed first, so show can add it again: a
        // DialogFragment cannot be shown while it is still added. The window is bound on every
        // call, so the controller acts on the current selection. setCancelable(false) stops back
        // and outside touches from closing it.
        if (mVideoControllerFragment != null && mVideoControllerFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(mVideoControllerFragment).commit();
        }
        if (mVideoControllerFragment == null) {
            mVideoControllerFragment = new VideoControllerFragment();
            mVideoControllerFragment.setOnDismissListener(dialog -> {
                mVideoControlView.setChecked(false);
            });
        }
        mVideoControllerFragment.setMonitorWindowView(getSelectedWindow());
        mVideoControllerFragment.setCancelable(false);
        mVideoControllerFragment.show(getChildFragmentManager(), "videoControl");
    }

    /**
     * 隐藏摄像机控制器
     */
    private void hideVideoController() {
        if (mVideoControllerFragment != null && mVideoControllerFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(mVideoControllerFragment).commit();
        }
        if (mVideoControllerFragment != null && mVideoControllerFragment.isVisible()) {
            mVideoControllerFragment.dismiss();
        }
    }

    private void ptzControl(int status) {
        // status comes from the touch listeners: minus or plus on press, reset on release. It goes
        // to the first checked mode in the order focus, aperture, multiple. With none checked, the
        // touch does nothing.
        MonitorWindowView window = getSelectedWindow();
        if (mCbFocus.isChecked()) {
            window.setFocus(status);
        } else if (mCbAperture.isChecked()) {
            window.setAperture(status);
        } else if (mCbMultiple.isChecked()) {
            window.setMultiple(status);
        }
    }

    @Override
    public void onEnlarge(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && mCbPtzControl.isChecked()) {
            mCbPtzControl.setTag(null);
            mCbPtzControl.setChecked(false);
        }
        super.onEnlarge(buttonView, isChecked);
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        // The base class handles the grant first. Audio only gets a toast, while video continues
        // straight into startRecord.
        super.onPermissionsGranted(requestCode);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            Toast.makeText(getContext(), R.string.vms_intercom_get_permission, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_RECORD_VIDEO) {
            startRecord();
        }
    }

    private void switchIntercom(boolean on) {
        // Intercom is only toggled when the selected window is playing. Otherwise the call is
        // ignored.
        if (getSelectedWindow().getState() != MonitorWindowView.STATE_PLAYING) {
            return;
        }
        // Turning intercom off dismisses the tips popup. The popup's dismiss listener, set in
        // showIntercomTipsFragment, is what stops the talk.
        if (on) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                showIntercomTipsFragment();
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
        } else {
            if (mIntercomTipsFragment != null) {
                mIntercomTipsFragment.dismiss();
            }
            if (mScreenOrientation == ScreenOrientation.LANDSCAPE) {
                hideMenuDelay();
            }
        }
    }

    private void showIntercomTipsFragment() {
        // The popup is shown only if startTalk succeeds. The method reference evaluates
        // getSelectedWindow() at this moment, so stopTalk goes to the window that started talking
        // even if the selection changes later.
        if (getSelectedWindow().startTalk()) {
            if (mIntercomTipsFragment == null) {
                mIntercomTipsFragment = new IntercomTipsFragment(getContext());
            }
            mIntercomTipsFragment.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            mIntercomTipsFragment.setOnDismissListener(getSelectedWindow()::stopTalk);
        } else {
            Toast.makeText(getContext(), R.string.vms_no_intercom_res, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restore is queued on the grid view's message queue, so it runs after the current
        // resume work instead of inside it.
        mWindowGridLayout.post(new Runnable() {
            @Override
            public void run() {
                mPlayStatusHelper.restoreStatus();
            }
        });
    }

    private void showStreamTypeSpinner(int streamType) {
        // A new sheet is built each time and set up with the window's current stream type. In the
        // chosen callback, streamType is both the radio child index and the selector: 0 means
        // STREAM_PRIMARY. If the window is recording, the switch must be confirmed, because the
        // recording is deleted.
        bottomChooseSharpnessFragment = new BottomChooseSharpnessFragment();
        bottomChooseSharpnessFragment.initType(streamType);
        bottomChooseSharpnessFragment.setListener(new BottomChooseSharpnessFragment.OnSharpnessChooseListener() {
            @Override
            public void onSharpnessChosen(int streamType, String type) {
                if (getSelectedWindow().isRecording()) {
                    ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
                    dialog.setTvTips("停止后，将无法保存录像文件");
                    dialog.setMessage("录像中，是否确认切换码流");
                    dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            if (mCbRecord.isChecked()) {
                                mCbRecord.setChecked(false);
                                deleteRecord();
                                if (mCbAudio.isChecked()) {
                                    mCbAudio.setChecked(false);
                                }
                                ((RadioButton) mRgStreamType.getChildAt(streamType)).setChecked(true);
                                mCbVideoSource.setText(type);
                                // Any stream type other than 0 is sent as STREAM_AUXILIARY.
                                if (streamType == 0) {
                                    getSelectedWindow().setStreamType(MonitorWindowView.STREAM_PRIMARY);
                                } else {
                                    getSelectedWindow().setStreamType(MonitorWindowView.STREAM_AUXILIARY);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            mCbRecord.setChecked(true);
                        }
                    });
                    dialog.show(getChildFragmentManager());
                } else {
                    ((RadioButton) mRgStreamType.getChildAt(streamType)).setChecked(true);
                    mCbVideoSource.setText(type);
                    if (streamType == 0) {
                        getSelectedWindow().setStreamType(MonitorWindowView.STREAM_PRIMARY);
                    } else {
                        getSelectedWindow().setStreamType(MonitorWindowView.STREAM_AUXILIARY);
                    }
                }
            }

            @Override
            public void onCancel() {
                mCbVideoSource.setChecked(false);
            }
        });
        bottomChooseSharpnessFragment.show(getChildFragmentManager(), "BottomChooseSharpnessFragment");
    }

    private void showWindowCountSpinner() {
        // The sheet starts on the grid's current count. A chosen count goes straight to
        // switchWindowCount, and cancelling unchecks mCbWindowCount.
        bottomChooseWindowCountFragment = new BottomChooseWindowCountFragment();
        bottomChooseWindowCountFragment.initCount(mWindowGridLayout.getWindowCount());
        bottomChooseWindowCountFragment.setListener(new BottomChooseWindowCountFragment.OnWindowCountChooseListener() {
            @Override
            public void onWindowCountChosen(int count) {
                switchWindowCount(count);
            }

            @Override
            public void onCancel() {
                mCbWindowCount.setChecked(false);
            }
        });
        bottomChooseWindowCountFragment.show(getChildFragmentManager(), "BottomChooseWindowCountFragment");
    }

    private void showPtzControl() {
        // Preset and video-control buttons appear only for model types 1 and 4. In portrait, the
        // guide dialog opens each time PTZ opens while the stored "guide_video_control" flag reads
        // false.
        if (getSelectedWindow().getChannel().getModelType() == 1 || getSelectedWindow().getChannel().getModelType() == 4) {
            mCbPreset.setVisibility(View.VISIBLE);
            mVideoControlView.setVisibility(View.VISIBLE);
        } else {
            mCbPreset.setVisibility(View.GONE);
            mVideoControlView.setVisibility(View.GONE);
        }

        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            showPtzControlPortrait();
            if (!PreferencesUtils.getBoolean(getContext(), "guide_video_control", false)) {
                new VideoControlGuideDialog(getContext(), R.style.DialogFullScreen).show();
            }
        } else {
            showPtzControlLandscape();
        }
    }

    private void showControlBar(String title) {
        // In landscape, the bar only animates in when it goes from GONE to visible, so switching
        // modes does not play the slide again. Both titles are set, so the correct title shows
        // after a rotation.
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            mLlControlBarPortrait.setVisibility(View.VISIBLE);
        } else {
            if (mLlControlBarLandscape.getVisibility() == View.GONE) {
                mLlControlBarLandscape.setVisibility(View.VISIBLE);
                mLlControlBarLandscape.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_in));
                mLlControlBarLandscape.setVisibility(View.VISIBLE);
            }
        }
        mTvControlTitlePortrait.setText(title);
        mTvControlTitleLandscape.setText(title);
    }

    private void hideControlBar() {
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            mLlControlBarPortrait.setVisibility(View.GONE);
        } else {
            hideControlBarLandscape();
        }
    }

    //控制图标切换
    private void switchIconControl(boolean portrait) {
        // The portrait and landscape drawables come from the base class. setCompoundDrawables uses
        // each drawable's existing bounds, so those drawables must already have their bounds set.
        if (portrait) {
            mCbRecord.setCompoundDrawables(null, recordPortrait, null, null);
            mCbPtzControl.setCompoundDrawables(null, ptzPortrait, null, null);
            mCbFocus.setCompoundDrawables(null, focalPortrait, null, null);
            mCbAperture.setCompoundDrawables(null, aperturePortrait, null, null);
            mCbPreset.setCompoundDrawables(null, presetPortrait, null, null);
            mCbMultiple.setCompoundDrawables(null, multiplePortrait, null, null);
            mCbRecord.setTextColor(getResources().getColor(R.color.text_primary));
            mCbPtzControl.setTextColor(getResources().getColor(R.color.text_primary));
            mCbFocus.setTextColor(getResources().getColor(R.color.text_primary));
            mCbAperture.setTextColor(getResources().getColor(R.color.text_primary));
            mCbPreset.setTextColor(getResources().getColor(R.color.text_primary));
            mCbMultiple.setTextColor(getResources().getColor(R.color.text_primary));
        } else {
            mCbRecord.setCompoundDrawables(null, recordLandscape, null, null);
            mCbPtzControl.setCompoundDrawables(null, ptzLandscape, null, null);
            mCbFocus.setCompoundDrawables(null, focalLandscape, null, null);
            mCbAperture.setCompoundDrawables(null, apertureLandscape, null, null);
            mCbPreset.setCompoundDrawables(null, presetLandscape, null, null);
            mCbMultiple.setCompoundDrawables(null, multipleLandscape, null, null);
            mCbRecord.setTextColor(getResources().getColor(R.color.white));
            mCbPtzControl.setTextColor(getResources().getColor(R.color.white));
            mCbFocus.setTextColor(getResources().getColor(R.color.white));
            mCbAperture.setTextColor(getResources().getColor(R.color.white));
            mCbPreset.setTextColor(getResources().getColor(R.color.white));
            mCbMultiple.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void showPtzControlPortrait() {
        // The existing LayoutParams are changed in place. Portrait puts the bar full width, white,
        // below the spinner row. showPortrait calls this even with PTZ off and sets the visibility
        // again afterwards.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlPtzControl.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, R.id.rl_spinner_portrait);
        mLlPtzControl.setBackgroundColor(Color.WHITE);
        mLlPtzControl.setVisibility(View.VISIBLE);
        mTvReturn.setVisibility(View.GONE);
    }

    private void showPtzControlLandscape() {
        // Landscape turns the bar into a centred strip at the bottom and shows the return button.
        // The slide-in is paired with hiding the landscape menu, because both use the bottom of
        // the screen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlPtzControl.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLlPtzControl.setBackgroundResource(R.drawable.fillet_half_transparent_top_5dp);
        mTvReturn.setVisibility(View.VISIBLE);
        mLlPtzControl.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_in));
        mLlPtzControl.setVisibility(View.VISIBLE);
        startHideLandscapeAnim();
    }


    private void showPreset() {
        // The view is shown first with whatever list it has, and queryPreset then refreshes it
        // asynchronously.
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            showPresetPortrait();
        } else {
            showPresetLandscape();
        }
        queryPreset();
    }

    private void queryPreset() {
        ResourceController presetController = getSelectedWindow().getResourceController();
        if (presetController == null) {
            return;
        }
        // The list object is reused, not replaced, because the preset fragments hold it through
        // bindData. Clearing it empties their view until the SDK callback refills it.
        if (mPrePointList == null) {
            mPrePointList = new ArrayList<>();
        } else {
            mPrePointList.clear();
        }
        // The SDK fills this 50-slot array; the one-element int array that goes with it holds the
        // same 50. The callback ignores the result code and keeps every slot that is not null. It
        // may run off the main thread, so the list and views are updated through runOnUiThread.
        PrePoint[] pointArray = new PrePoint[50];
        presetController.ptzQueryPresetPos(pointArray, new int[]{50}, new ControlListener() {
            @Override
            public void onFinish(int code) {
                runOnUiThread(() -> {
                    for (PrePoint point : pointArray) {
                        if (point != null) {
                            mPrePointList.add(point);
                        }
                    }
                    if (mPresetPortraitFragment != null && mPresetPortraitFragment.isAdded()) {
                        mPresetPortraitFragment.bindData(mPrePointList);
                    }
                    if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
                        mPresetLandscapeFragment.bindData(mPrePointList);
                    }
                });
            }
        });
    }

    /**
     * 添加预置点
     */
    void addPreset(final View view) {
        ResourceController presetController = getSelectedWindow().getResourceController();
        if (presetController == null) {
            return;
        }
        PrePoint point = new PrePoint();
        // The new code is one more than the highest existing code. For example, codes 1, 2 and 5
        // give 6, and an empty or unloaded list gives 1. Codes freed by deletion are not reused.
        if (mPrePointList != null && !mPrePointList.isEmpty()) {
            List<Integer> pointId = new ArrayList<>();
            for (int i = 0; i < mPrePointList.size(); i++) {
                pointId.add(mPrePointList.get(i).getnPointCode());
            }
            int i = Collections.max(pointId);
            point.setnPointCode(i + 1);
        } else {
            point.setnPointCode(1);
        }
        PresetNameDialog presetNameDialog = new PresetNameDialog();
        presetNameDialog.setOnDialogListener(new PresetNameDialog.DialogListener() {

            @Override
            public void onConfirm(String name) {
                // The name is rejected if it duplicates an existing name, is longer than 30
                // characters or fails StringUtil.check. The dialog stays open each time so the
                // user can edit.
                for (int i = 0; i < mPrePointList.size(); i++) {
                    if (name.equals(mPrePointList.get(i).getSzPointName())) {
                        Toast.makeText(getContext(), R.string.monitor_ptz_control_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (name.length() > 30) {
                    Toast.makeText(getContext(), "预置点名称不能超过30个字符！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtil.check(name)) {
                    Toast.makeText(getContext(), "存在非法字符", Toast.LENGTH_SHORT).show();
                    return;
                }

                point.setSzPointName(name);
                // The button is disabled while the SDK call runs, so repeated taps cannot send
                // duplicate adds. It is enabled again on both success and failure.
                view.setEnabled(false);
                presetController.ptzAddPresetPos(point, new ControlListener() {
                    @Override
                    public void onFinish(int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == SDKError.OK.code()) {
                                    Toast.makeText(getContext(), R.string.monitor_preset_add_success, Toast.LENGTH_SHORT).show();
                                    presetNameDialog.dismiss();
                                    // The portrait view is given the point and the landscape view
                                    // the index of the point just appended, size minus 1. A
                                    // failure leaves the dialog open for another try.
                                    mPrePointList.add(point);
                                    if (mPresetPortraitFragment != null && mPresetPortraitFragment.isAdded()) {
                                        mPresetPortraitFragment.addOption(point);
                                    }
                                    if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
                                        mPresetLandscapeFragment.addOption(mPrePointList.size() - 1);
                                    }
                                } else {
                                    // When the SDK's message text contains "错误码", a generic
                                    // failure toast is shown instead of the raw message.
                                    String msg = SDKError.getMsgByCode(code);
                                    if (!msg.contains("错误码")) {
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                view.setEnabled(true);
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel() {
                presetNameDialog.dismiss();
            }

        });
        presetNameDialog.show(getChildFragmentManager());

    }

    /**
     * 删除预置点
     */
    void deletePreset(View view, int position) {
        ResourceController presetController = getSelectedWindow().getResourceController();
        if (presetController == null) {
            return;
        }
        // position indexes mPrePointList. Values past the end mean nothing is selected yet. On
        // success, the same index is removed from the list and from the portrait view, and the
        // landscape view is refreshed as a whole.
        if (position >= mPrePointList.size()) {
            Toast.makeText(getContext(), "请先选择预置点", Toast.LENGTH_SHORT).show();
            return;
        }
        view.setEnabled(false);
        presetController.ptzDelPresetPos(mPrePointList.get(position),
                (ControlListener) errorCode -> runOnUiThread(() -> {
                    if (errorCode == 0) {
                        Toast.makeText(getContext(), R.string.monitor_preset_remove_success, Toast.LENGTH_SHORT).show();
                        mPrePointList.remove(position);
                        if (mPresetPortraitFragment != null && mPresetPortraitFragment.isAdded()) {
                            mPresetPortraitFragment.removeOption(position);
                        }
                        if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
                            mPresetLandscapeFragment.update();
                        }
                    } else {
                        String msg = SDKError.getMsgByCode(errorCode);
                        if (!msg.contains("错误码")) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    view.setEnabled(true);
                }));
    }

    /**
     * 调用预置点
     */
    void invokePreset(View view, int position) {
        ResourceController presetController = getSelectedWindow().getResourceController();
        if (presetController == null) {
            return;
        }
        // An empty list gets a toast, while a position past the end is ignored without a message.
        // The SDK is sent the preset's point code, not its list position.
        if (mPrePointList.size() == 0) {
            Toast.makeText(getContext(), "请先添加预置点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (position >= mPrePointList.size()) {
            return;
        }
        view.setEnabled(false);
        presetController.ptzFrontMoveToPresetPos(mPrePointList.get(position).getnPointCode(), (ControlListener) errorCode -> runOnUiThread(() -> {
            if (errorCode == 0) {
                Toast.makeText(getContext(), R.string.monitor_preset_invoke_success, Toast.LENGTH_SHORT).show();
            } else {
                String msg = SDKError.getMsgByCode(errorCode);
                if (!msg.contains("错误码")) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
            view.setEnabled(true);
        }));

    }

    private void hidePreset() {
        // The landscape view is removed with a transaction and the portrait dialog is dismissed.
        // That dismiss unchecks mCbPreset only in portrait; when the box is already unchecked,
        // setChecked(false) makes no change.
        if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(mPresetLandscapeFragment).commit();
        }
        if (mPresetPortraitFragment != null && mPresetPortraitFragment.isVisible()) {
            mPresetPortraitFragment.dismiss();
        }
    }

    private void showPresetPortrait() {
        // Only one form of the preset view is on screen at a time. The dismiss listener's
        // orientation check lets showPresetLandscape dismiss this dialog during rotation without
        // unchecking mCbPreset.
        if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(mPresetLandscapeFragment).commit();
        }
        if (mPresetPortraitFragment == null) {
            mPresetPortraitFragment = new PresetPortraitFragment();
            mPresetPortraitFragment.setOnDismissListener(dialog -> {
                if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                    mCbPreset.setChecked(false);
                }
            });
        }
        mPresetPortraitFragment.bindData(mPrePointList);
        mPresetPortraitFragment.show(getChildFragmentManager(), "PresetPickDialog");
    }

    private void showPresetLandscape() {

        if (mPresetPortraitFragment != null && mPresetPortraitFragment.isVisible()) {
            mPresetPortraitFragment.dismiss();
        }
        if (mPresetLandscapeFragment == null) {
            mPresetLandscapeFragment = new PresetLandscapeFragment();
        }
        mPresetLandscapeFragment.bindData(mPrePointList);
        // The view slides into the fl_preset_pick_landscape container, and the landscape control
        // bar is hidden because the preset panel takes its place.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.translate_left_in, R.anim.translate_left_out)
                .replace(R.id.fl_preset_pick_landscape, mPresetLandscapeFragment).commit();
        hideControlBarLandscape();
    }

    private void hideControlBarLandscape() {
        // The early return stops the slide-out animation from playing on a bar that is already
        // hidden.
        if (mLlControlBarLandscape.getVisibility() == View.GONE) {
            return;
        }
        mLlControlBarLandscape.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_out));
        mLlControlBarLandscape.setVisibility(View.GONE);
    }

    @Override
    protected void showPortrait() {
        super.showPortrait();
        // State carries over from landscape: a visible control bar moves to its portrait form, the
        // PTZ bar takes the place of the spinner row while PTZ is on, the preset view switches
        // form, and the video-control button is shown again.
        mLlSpinnerLandscape.setVisibility(View.GONE);
        showPtzControlPortrait();
        if (mLlControlBarLandscape.getVisibility() == View.VISIBLE) {
            mLlControlBarLandscape.setVisibility(View.GONE);
            mLlControlBarPortrait.setVisibility(View.VISIBLE);
        }
        if (mCbPtzControl.isChecked()) {
            mRlSpinnerPortrait.setVisibility(View.GONE);
            mLlPtzControl.setVisibility(View.VISIBLE);
        } else {
            mRlSpinnerPortrait.setVisibility(View.VISIBLE);
            mLlPtzControl.setVisibility(View.GONE);
        }

        if (mCbPreset.isChecked()) {
            showPresetPortrait();
        } else {
            hidePreset();
        }
        mVideoControlView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLandscape() {
        super.showLandscape();
        mLlSpinnerLandscape.setVisibility(View.VISIBLE);

        // The bottom-sheet pickers are only used in portrait, so any that is still visible is
        // dismissed here.
        if (bottomChooseSharpnessFragment != null && bottomChooseSharpnessFragment.isVisible()) {
            bottomChooseSharpnessFragment.dismiss();
        }
        if (bottomChooseWindowCountFragment != null && bottomChooseWindowCountFragment.isVisible()) {
            bottomChooseWindowCountFragment.dismiss();
        }

        if (mLlControlBarPortrait.getVisibility() == View.VISIBLE) {
            mLlControlBarPortrait.setVisibility(View.GONE);
            mLlControlBarLandscape.setVisibility(View.VISIBLE);
        }
        // With PTZ on, the landscape PTZ bar replaces the menu. Otherwise the bar is hidden and
        // the menu's delayed auto-hide is scheduled.
        if (mCbPtzControl.isChecked()) {
            showPtzControlLandscape();
        } else {
            hideMenuDelay();
            mLlPtzControl.setVisibility(View.GONE);
        }

        if (mCbPreset.isChecked()) {
            showPresetLandscape();
        } else {
            hidePreset();
        }
        mVideoControlView.setVisibility(View.GONE);
    }

    @Override
    protected void startShowLandscapeAnim() {
        // Nothing happens if the menu and spinner are both already showing, or while the PTZ bar
        // fills the bottom. Otherwise both slide in and hideMenuDelay schedules them to hide
        // again.
        if (mSlMenuList.getVisibility() == View.VISIBLE && mLlSpinnerLandscape.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mLlPtzControl.getVisibility() == View.VISIBLE) {
            return;
        }
        mLlSpinnerLandscape.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_in));
        mLlSpinnerLandscape.setVisibility(View.VISIBLE);
        mSlMenuList.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_in));
        mSlMenuList.setVisibility(View.VISIBLE);
        hideMenuDelay();
    }

    @Override
    protected boolean startHideLandscapeAnim() {
        // An already-hidden spinner returns false without calling the base class. Otherwise the
        // spinner slides out only when the base class hid its own part and returned true.
        if (mLlSpinnerLandscape.getVisibility() == View.GONE) {
            return false;
        }
        if (super.startHideLandscapeAnim()) {
            mLlSpinnerLandscape.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_out));
            mLlSpinnerLandscape.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here and leaves mTempHolder set.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                if (data != null) {
                    Channel channel = (Channel) data.getSerializableExtra(ChannelPickerActivity.EXTRA_CHANNEL);
                    // The pending holder is cleared after use, so a later result cannot replay
                    // into the same window. The channel plays with the selected window's stream
                    // type, restarting a window that was playing (onResume resumes it first).
                    if (mTempHolder != null) {
                        mTempHolder.play(channel, getSelectedWindow().getStreamType(), true);
                        mTempHolder = null;
                    }
                }
                break;
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    private void changeFullScreen() {
        // The grid becomes a single window before landscape is forced. The rotation then brings in
        // the landscape layout through showLandscape.
        switchWindowCount(1);
        getResources().getConfiguration();
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void quitFullScreen() {
        getResources().getConfiguration();
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("onConfigurationChanged", "changed");
        // The screen counts as portrait when its width in dp is less than its height. For example,
        // 360 by 640 selects the portrait icons, and a square screen counts as landscape.
        if (newConfig.screenWidthDp < newConfig.screenHeightDp) {
            switchIconControl(true);
        } else {
            switchIconControl(false);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoveWindowEvent event) {
        // A removed window's selector shows the second stream option, the same as the plain stop
        // in onViewClicked.
        mCbVideoSource.setText(mSourceArray[1]);
        mSourceDistinct.setChecked(false);
        mSourceFluency.setChecked(true);

    }

    /**
     * This keeps the selector in step with a stream change made elsewhere. STREAM_PRIMARY selects
     * the first option and anything else the second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshStreamEvent event) {
        if (event.getStreamType() == MonitorWindowView.STREAM_PRIMARY) {
            mCbVideoSource.setText(mSourceArray[0]);
            mSourceDistinct.setChecked(true);
            mSourceFluency.setChecked(false);
        } else {
            mCbVideoSource.setText(mSourceArray[1]);
            mSourceFluency.setChecked(true);
            mSourceDistinct.setChecked(false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPlayDataEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkResumeEvent event) {
        mAdapter.resumePlayRealTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckMoreEvent event) {
        // Every window is stopped before the helper loads the check list, and the grid is then
        // sized to that list: 1 item gives 1 window, 2 to 4 give 4, and 5 or more give 9. An empty
        // list leaves the count unchanged.
        int size = CheckOnlineManager.getInstance().getCheckList().size();
        mAdapter.stopAll();
        mPlayStatusHelper.addCheckMoreList();
        if (size > 1 && size <= 4) {
            switchWindowCount(4);
        } else if (size == 1) {
            switchWindowCount(1);
        } else if (size > 4) {
            switchWindowCount(9);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkBreakEvent event) {
        // Every recording window, not only the selected one, has its recording saved through
        // stopRecord(holder), and the record box is unchecked.
        for (WindowGridAdapter.ViewHolder holder : mAdapter.getHolderList()) {
            if (holder.getWindow().isRecording()) {
                if (mCbRecord.isChecked()) {
                    mCbRecord.setChecked(false);
                }
                stopRecord(holder);
            }
        }
    }

    @Override
    public void onDragDelete() {
        // Called through the drag-delete listener registered in onViewCreated. Confirming discards
        // the selected window's recording with deleteRecord before DragRemoveWindowEvent is
        // posted. Cancelling leaves the window as it was.
        ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
        dialog.setTvTips("删除后，将无法保存录像文件");
        dialog.setMessage("录像中，是否确认删除当前窗口");
        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                mCbRecord.setChecked(false);
                deleteRecord();
                EventBus.getDefault().post(new DragRemoveWindowEvent());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppStateEvent event) {
        // The status is saved before stopAll so that the saved state still includes the windows
        // that were playing. The null checks cover events that arrive before onViewCreated.
        if (event.isShow()) {
            if (mPlayStatusHelper != null) {
                mPlayStatusHelper.restoreStatus();
            }
        } else {
            if (mAdapter != null) {
                mPlayStatusHelper.saveStatus();
                mAdapter.stopAll();
            }
        }
    }
}
