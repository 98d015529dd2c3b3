/*
 * Shows one live video window and plays the channel passed in the fragment arguments. It lets the
 * user record the selected window to an mp4 file, switch stream quality for every window, talk
 * over intercom, and drive PTZ control: focus, aperture, zoom multiple and presets. Check boxes
 * hold the UI state, and their bound listeners keep the window, grid and panels in step, so
 * calling setChecked in code runs the same logic as a tap. Recording starts a file-creating RxJava
 * stream on an IO thread, then the SDK writes to the file; a later stop variant ends the
 * recording, keeps or deletes the file and disposes the subscription kept in mDisposable. Presets
 * are fetched each time the preset panel opens and cached in mPrePointList, which add, delete and
 * invoke index into.
 */
package com.calvora.uss.ui.video.monitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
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
import com.calvora.uss.events.NetworkBreakEvent;
import com.calvora.uss.events.NetworkResumeEvent;
import com.calvora.uss.events.RemoveWindowEvent;
import com.calvora.uss.ui.video.BaseVideoFragment;
import com.calvora.uss.ui.video.BottomChooseSharpnessFragment;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter.ViewHolder;
import com.calvora.uss.utils.SaveUtil;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.PresetNameDialog;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.uss.widget.dialog.ConfirmDialogWithTips;
import com.calvora.utils.DateUtils;
import com.calvora.utils.FileUtils;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseVideoFragment, which supplies the window grid, adapter, audio and enlarge boxes,
 * pause flag and screen orientation read here; several base hooks are overridden to add PTZ,
 * recording and stream-type handling.
 */
public class SingleMonitorFragment extends BaseVideoFragment {

    /**
     * Request code for the microphone permission asked for by intercom; on grant,
     * onPermissionsGranted only shows a toast, so the user has to toggle intercom again.
     */
    private static final int REQUEST_RECORD_AUDIO = 300;

    /**
     * Kept so showLandscape can dismiss the quality picker if it is still open when the screen
     * rotates.
     */
    private BottomChooseSharpnessFragment bottomChooseSharpnessFragment;

    /**
     * Read from the "channel" argument in initData and played once in onViewCreated; stays null
     * when there are no arguments, and then nothing starts playing.
     */
    Channel mChannel;

    /**
     * Set when a recording subscription starts. Cleared by stopRecord() and deleteRecord() when
     * the window's stop succeeds and a file is set, and also when a recording fails or the
     * network breaks.
     */
    private boolean isRecording;

    /**
     * Portrait bar with a title and plus/minus buttons, shown while focus, aperture or multiple is
     * checked; its landscape twin below is kept in the same state across rotations.
     */
    @BindView(R.id.ll_control_bar_portrait)
    LinearLayout mLlControlBarPortrait;
    @BindView(R.id.tv_return)
    TextView mTvReturn;
    @BindView(R.id.tv_control_title_portrait)
    TextView mTvControlTitlePortrait;
    @BindView(R.id.iv_plus_portrait)
    ImageView mIvPlusPortrait;
    @BindView(R.id.iv_minus_portrait)
    ImageView mIvMinusPortrait;

    /**
     * Request code for the storage permission that recording needs; a grant resumes straight into
     * startRecord.
     */
    private static final int REQUEST_RECORD_VIDEO = 400;

    @BindView(R.id.ll_control_bar_landscape)
    LinearLayout mLlControlBarLandscape;
    @BindView(R.id.tv_control_title_landscape)
    TextView mTvControlTitleLandscape;
    @BindView(R.id.iv_plus_landscape)
    ImageView mIvPlusLandscape;
    @BindView(R.id.iv_minus_landscape)
    ImageView mIvMinusLandscape;

    /**
     * PTZ panel; its layout params are rewritten per orientation by showPtzControlPortrait and
     * showPtzControlLandscape.
     */
    @BindView(R.id.ll_ptz_control)
    LinearLayout mLlPtzControl;
    @BindView(R.id.cb_ptz_control)
    CheckBox mCbPtzControl;
    @BindView(R.id.cb_focus)
    CheckBox mCbFocus;
    @BindView(R.id.cb_aperture)
    CheckBox mCbAperture;
    @BindView(R.id.cb_preset)
    CheckBox mCbPreset;
    @BindView(R.id.cb_multiple)
    CheckBox mCbMultiple;
    @BindView(R.id.cb_record)
    CheckBox mCbRecord;
    /**
     * Checking this box opens the quality picker; the picker's cancel unchecks it again.
     */
    @BindView(R.id.cb_stream_type)
    CheckBox mCbVideoSource;


    @BindView(R.id.iv_video_stop)
    ImageView mIvVideoStop;

    /**
     * Child order matters: showStreamTypeSpinner checks the child at index mStreamType, so child 0
     * must be the primary-stream button and child 1 the auxiliary one.
     */
    @BindView(R.id.rg_stream_type)
    RadioGroup mRgStreamType;
    @BindView(R.id.rb_source_distinct)
    protected RadioButton mSourceDistinct;
    @BindView(R.id.rb_source_fluency)
    protected RadioButton mSourceFluency;

    /**
     * Created on first use and reused; the portrait panel is shown as a dialog, the landscape one
     * is placed in fl_preset_pick_landscape as a child fragment.
     */
    private PresetPortraitFragment mPresetPortraitFragment;
    private PresetLandscapeFragment mPresetLandscapeFragment;

    @BindView(R.id.ll_spinner_landscape)
    LinearLayout mLlSpinnerLandscape;
    @BindView(R.id.rl_spinner_portrait)
    RelativeLayout mRlSpinnerPortrait;

    /**
     * Presets from the last query, in the order the SDK returned them; the positions passed to
     * deletePreset and invokePreset index into this list.
     */
    private List<PrePoint> mPrePointList;

    /**
     * Index of the current stream type: 0 means STREAM_PRIMARY and 1 means STREAM_AUXILIARY. It
     * also indexes mSourceArray for the label and the radio group children.
     */
    private int mStreamType = 1;
    private IntercomTipsFragment mIntercomTipsFragment;

    /**
     * Stream-type labels loaded in onViewCreated; the code reads indexes 0 and 1, so the array
     * needs at least two entries.
     */
    private String[] mSourceArray;

    /**
     * Subscription of the most recent startRecord; every stop variant disposes it, and a new
     * recording replaces the reference.
     */
    private Disposable mDisposable;

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_single_monitor, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWindowGridLayout.setNoDrag(true);
        // Must run before the play step at the end of this method, which reads mChannel.
        initData();
        //播放前,暂停按钮不可用
        mIvVideoStop.setEnabled(false);
        // Pressing minus sends PTZ_CONTROL_MINUS and releasing sends PTZ_CONTROL_RESET to stop the
        // movement. ACTION_CANCEL is handled too, so the motion stops when the gesture is taken
        // away. Returning true keeps this view receiving the ACTION_UP.
        View.OnTouchListener listenerMinus = (v, event) -> {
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
        // Same as the minus listener, but pressing sends PTZ_CONTROL_PLUS.
        View.OnTouchListener listenerPlus = (v, event) -> {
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
        mIvMinusPortrait.setOnTouchListener(listenerMinus);
        mIvMinusLandscape.setOnTouchListener(listenerMinus);
        mIvPlusPortrait.setOnTouchListener(listenerPlus);
        mIvPlusLandscape.setOnTouchListener(listenerPlus);
        // Loaded here because the click and event handlers index into it by mStreamType.
        mSourceArray = getResources().getStringArray(R.array.spinner_stream_type);

        // Forces a single window; since the count is 1, the override below leaves the PTZ box
        // alone and only the base switch runs.
        switchWindowCount(1);
        //初始化时,取得选中窗口的ViewHolder
        mTempHolder = mAdapter.getViewHolder(mWindowGridLayout.getSelectedChild());
        mTempHolder.setAbleClick(false);
        // Plays with mStreamType (1, the auxiliary stream, at this point); afterwards the
        // temporary holder reference is cleared so the field keeps nothing once playback has been
        // requested.
        if (mTempHolder != null && mChannel != null) {
            //播放视频
            mTempHolder.play(mChannel, mStreamType, false);
            mTempHolder = null;
        }
    }

    private void initData() {
        // No arguments means mChannel stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mChannel = (Channel) arguments.getSerializable("channel");
        }
    }

    @Override
    protected void switchWindowCount(int count) {
        super.switchWindowCount(count);
        // PTZ works only with one window, so any other count unchecks the box; that runs
        // onPtzControl(false), which resets the gesture mode and hides the PTZ panel.
        if (count != 1 && mCbPtzControl.isChecked()) {
            //只支持1分屏
            mCbPtzControl.setChecked(false);
        }
    }

    @Override
    protected void onSelectedChanged(MonitorWindowView old, MonitorWindowView newly) {
        super.onSelectedChanged(old, newly);
        //同步录像按钮的状态
        mCbRecord.setChecked(newly.isRecording());
    }

    @Override
    public void onChannelStart(ViewHolder holder) {
        // Any window that starts playing enables the stop-all button; onChannelStop disables it
        // again once no window plays.
        mIvVideoStop.setEnabled(true);
    }

    /**
     * 同步相同通道窗口的"收藏"状态
     *
     * @param window
     */
    private void syncCollectState(MonitorWindowView window) {
        boolean collected = (boolean) window.getTag();
        List<ViewHolder> holderList = mAdapter.getHolderList();
        Channel mainChannel = window.getChannel();
        for (ViewHolder holder : holderList) {
            MonitorWindowView view = holder.getWindow();
            //跳过当前窗口
            if (view.equals(window)) {
                continue;
            }
            Channel channel = view.getChannel();
            // A window matches only when both the channel index and the puid are equal; for
            // example, two windows showing index 2 of the same puid share one collected flag.
            if (channel != null && channel.getIndex() == mainChannel.getIndex() && channel.getPuid().equals(mainChannel.getPuid())) {
                //主通道相同,同步状态
                view.setTag(collected);
            }
        }
    }

    /**
     * 窗口停止播放之后
     *
     * @param holder
     */
    @Override
    public void onChannelStop(ViewHolder holder) {
        // Only the selected holder drives the check boxes, so only its record, PTZ and enlarge
        // boxes are reset when it stops.
        if (getSelectedItem() == holder) {
            if (mCbRecord.isChecked()) {
                //选定窗口停止播放时,停止录像
                mCbRecord.setChecked(false);
                stopRecord();
            }

            // Unchecking runs onPtzControl(false), which also restores the window count saved in
            // the box tag.
            if (mCbPtzControl.isChecked()) {
                mCbPtzControl.setChecked(false);
            }

            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setChecked(false);
            }
        }
        // Checked after every stop, so the button turns off only when the last playing window
        // stops.
        if (!mAdapter.isPlaying()) {
            //所有窗口均不播放时,暂停所有按钮不可用
            mIvVideoStop.setEnabled(false);
        }
    }

    @OnClick({R.id.iv_video_stop, R.id.rb_source_distinct, R.id.rb_source_fluency, R.id.tv_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_stop:
                // While recording, stopping would lose the file, so the user must confirm first.
                // Confirming deletes the recording rather than saving it and acts only if the
                // record box is still checked. Cancelling only re-checks the box, because
                // setChecked on it does not run onRecord.
                if (isRecording) {
                    ConfirmDialogWithTips dialogWithTips = new ConfirmDialogWithTips();
                    dialogWithTips.setTvTips("停止后，将无法保存录像文件");
                    dialogWithTips.setMessage("录像中，是否确认停止播放");
                    dialogWithTips.setOnDialogListener(new ConfirmDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            dialogWithTips.dismiss();
                            if (mCbRecord.isChecked()) {
                                //选定窗口停止播放时,停止录像
                                mCbRecord.setChecked(false);
                                // deleteRecord discards the file, which matches the dialog's
                                // warning that the recording will not be saved.
                                deleteRecord();
                                //音频关闭
                                if (mCbAudio.isChecked()) {
                                    mCbAudio.setChecked(false);
                                }
                                mAdapter.stopAll();
                                mIvVideoStop.setEnabled(false);
                                getSelectedItem().setImgAddChannelVisible(false);
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialogWithTips.dismiss();
                            mCbRecord.setChecked(true);
                        }
                    });
                    dialogWithTips.show(getChildFragmentManager());
                } else {
                    //音频关闭
                    if (mCbAudio.isChecked()) {
                        mCbAudio.setChecked(false);
                    }
                    // Not recording: turn audio off, stop every window and disable the button
                    // without asking.
                    mAdapter.stopAll();
                    mIvVideoStop.setEnabled(false);
                    getSelectedItem().setImgAddChannelVisible(false);
                }
                break;
            case R.id.rb_source_distinct:
                // A click can arrive on a button that is already checked, so the switch runs only
                // when this button is checked.
                if (((RadioButton) view).isChecked()) {
                    // Asks the selected window whether it is recording, not the isRecording field,
                    // because a stream switch restarts every window.
                    if (getSelectedWindow().isRecording()) {
                        ConfirmDialogWithTips dialogWithTips = new ConfirmDialogWithTips();
                        dialogWithTips.setTvTips("停止后，将无法保存录像文件");
                        dialogWithTips.setMessage("录像中，是否确认切换码流");
                        dialogWithTips.setOnDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                dialogWithTips.dismiss();
                                if (mCbRecord.isChecked()) {
                                    //切换码流前,停止录像
                                    mCbRecord.setChecked(false);
                                    deleteRecord();
                                    //音频关闭
                                    if (mCbAudio.isChecked()) {
                                        mCbAudio.setChecked(false);
                                    }
                                    hideMenuDelay();
                                    // Index 0 gives the primary-stream label and STREAM_PRIMARY,
                                    // applied to every window by setStreamTypeAll.
                                    mStreamType = 0;
                                    mCbVideoSource.setText(mSourceArray[mStreamType]);
                                    mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_PRIMARY);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling puts the radio buttons back to the auxiliary stream
                                // and restores the record box, leaving the recording running.
                                mSourceDistinct.setChecked(false);
                                mSourceFluency.setChecked(true);
                                dialogWithTips.dismiss();
                                mCbRecord.setChecked(true);
                            }
                        });
                        dialogWithTips.show(getChildFragmentManager());
                    } else {
                        hideMenuDelay();
                        mStreamType = 0;
                        mCbVideoSource.setText(mSourceArray[mStreamType]);
                        mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_PRIMARY);
                    }
                }
                break;
            case R.id.rb_source_fluency:
                if (((RadioButton) view).isChecked()) {
                    if (getSelectedWindow().isRecording()) {
                        ConfirmDialogWithTips dialogWithTips = new ConfirmDialogWithTips();
                        dialogWithTips.setTvTips("停止后，将无法保存录像文件");
                        dialogWithTips.setMessage("录像中，是否确认切换码流");
                        dialogWithTips.setOnDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                dialogWithTips.dismiss();
                                if (mCbRecord.isChecked()) {
                                    //切换码流前,停止录像
                                    mCbRecord.setChecked(false);
                                    deleteRecord();
                                    //音频关闭
                                    if (mCbAudio.isChecked()) {
                                        mCbAudio.setChecked(false);
                                    }
                                    hideMenuDelay();
                                    // Index 1 gives the auxiliary-stream label and
                                    // STREAM_AUXILIARY for all windows.
                                    mStreamType = 1;
                                    mCbVideoSource.setText(mSourceArray[mStreamType]);
                                    mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_AUXILIARY);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling puts the radio buttons back to the primary stream.
                                mSourceDistinct.setChecked(true);
                                mSourceFluency.setChecked(false);
                                dialogWithTips.dismiss();
                                mCbRecord.setChecked(true);
                            }
                        });
                        dialogWithTips.show(getChildFragmentManager());
                    } else {
                        hideMenuDelay();
                        mStreamType = 1;
                        mCbVideoSource.setText(mSourceArray[mStreamType]);
                        mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_AUXILIARY);
                    }
                }
                break;
            case R.id.tv_return:
                // The return button is visible only in landscape. Each setChecked(false) runs that
                // box's listener; unchecking PTZ restores normal gestures and the saved window
                // count before the panel slides out.
                mCbFocus.setChecked(false);
                mCbAperture.setChecked(false);
                mCbPreset.setChecked(false);
                mCbPtzControl.setChecked(false);
                mCbMultiple.setChecked(false);
                mLlPtzControl.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_out));
                // Set GONE right after the exit animation starts, so the view is already out of
                // the layout while the animation plays.
                mLlPtzControl.setVisibility(View.GONE);
                //显示功能菜单
                startShowLandscapeAnim();
                break;
            default:
                break;
        }
    }

    @OnCheckedChanged(R.id.cb_stream_type)
    void onCheckedChanged(CompoundButton button, boolean checkId) {
        switch (button.getId()) {
            case R.id.cb_stream_type:
                if (checkId) {
                    showStreamTypeSpinner();
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.cb_record)
    void onRecord() {
        //录像
        if (isPause) {
            return;
        }
        // Without a channel there is nothing to record, so the box is set back to unchecked.
        if (getSelectedWindow().getChannel() == null) {
            Toast.makeText(getContext(), R.string.empty_video, Toast.LENGTH_SHORT).show();
            mCbRecord.setChecked(false);
            return;
        }
        if (mCbRecord.isChecked()) {
            //开始录像
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With storage permission granted, recording starts at once; otherwise the request
            // code brings onPermissionsGranted back into startRecord.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_RECORD_VIDEO);
            }
        } else {
            //停止录像
            stopRecord();
        }
    }

    private void startRecord() {
        // Repeats the pause and channel checks because it is also reached from the permission
        // callback, when the state may have changed.
        final ViewHolder holder = getSelectedItem();
        if (isPause) {
            return;
        }
        if (holder.getWindow().getChannel() == null) {
            ToastUtils.showToast(getContext(), R.string.empty_video);
            mCbRecord.setChecked(false);
            return;
        }

        // Runs on an IO thread and only ever signals failure through onError; success has no
        // emission, so the stream stays open until a stop variant disposes it. Errors carry the
        // message shown in the toast.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File dir = new File(StorageConstant.VIDEO_DIR);
                //保存的目录不存在建立目录
                if (!dir.exists() && !dir.mkdirs()) {
                    //目录建立失败
                    emitter.onError(new Throwable(SingleMonitorFragment.this.getString(R.string.vms_record_error)));
                    return;
                }
                // Named from the current time, for example "<formatted time>.mp4"; createNewFile
                // returns false if a file with that name already exists, and that is reported as
                // an error.
                File file = new File(dir, DateUtils.TIME_FORMAT.format(new Date()) + ".mp4");
                //文件建立失败
                if (!file.createNewFile()) {
                    emitter.onError(new Throwable(SingleMonitorFragment.this.getString(R.string.vms_record_error)));
                    return;
                }
                //保存文件引用,录像完成后使用
                holder.getWindow().setFile(file);
                //开启录像
                holder.getWindow().startRecord(holder.getWindow().getFile().getAbsolutePath(), new RecordVideoListener() {
                    @Override
                    public void onErr(int errCode) {
                        // After a stop variant disposes the subscription, late SDK errors are
                        // dropped here so they cannot reset the UI of a recording that has already
                        // ended.
                        if (!emitter.isDisposed()) {
                            // The timer flag is set only by onStartSuccess, so a file is deleted
                            // here only when recording never got going.
                            if (!holder.getWindow().isTimerTaskStart()) {
                                SaveUtil.deleteFile(file);
                            }
                            emitter.onError(new Throwable(String.valueOf(errCode)));
                        }
                    }

                    @Override
                    public void onRecord(int status) {
                    }

                    @Override
                    public void onStartSuccess() {
                        // The flag stops a repeated success callback from starting a second timer;
                        // every stop variant clears it.
                        if (!holder.getWindow().isTimerTaskStart()) {
                            holder.timerStart();
                            holder.getWindow().setTimerTaskStart(true);
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called on the subscribing (main) thread before file creation, so the
                        // record icon, start toast and isRecording = true appear before the file
                        // exists.
                        holder.showRecord();
                        ToastUtils.showToast(getContext(), R.string.vms_record_start);
                        putDisposable(d);
                        mDisposable = d;
                        isRecording = true;
                    }

                    @Override
                    public void onNext(Integer result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //录像失败
                        holder.getWindow().setFile(null);
                        stopRecord();
                        isRecording = false;
                        mCbRecord.setChecked(false);
                        ToastUtils.showToast(getContext(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        holder.hideRecord();
                    }
                });
    }

    /**
     * 停止录像
     */
    private void stopRecord() {
        // Works on the selected item, so it must be called while the recording window is selected.
        ViewHolder holder = getSelectedItem();
        //不管成功与否,先隐藏图标
        holder.hideRecord();
        // The file is handled only when the SDK stop succeeds and a file is set; isRecording is
        // cleared only on this path.
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            File file = holder.getWindow().getFile();
            // A real video is kept and passed to FileUtils.updateMedia; otherwise the file is
            // deleted and a failure toast is shown.
            if (isRealVideoFile(file)) {
                //录像成功
                Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT).show();
                FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
            } else {
                SaveUtil.deleteFile(file); //录制失败，删除生成的文件
                Toast.makeText(getContext(), R.string.vms_record_failed, Toast.LENGTH_SHORT).show();
            }
            isRecording = false;

        }
        // Reset every time so the next onStartSuccess starts a fresh timer.
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();

        // Disposing makes the emitter report isDisposed, so later SDK errors for this recording
        // are ignored.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Same as stopRecord() but for a given holder, and it leaves isRecording alone; the
     * network-break handler clears that flag after each call.
     */
    private void stopRecord(ViewHolder holder) {
        //不管成功与否,先隐藏图标
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            File file = holder.getWindow().getFile();
            if (isRealVideoFile(file)) {
                //录像成功
                Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT).show();
                FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
            } else {
                SaveUtil.deleteFile(file); //录制失败，删除生成的文件
                Toast.makeText(getContext(), R.string.vms_record_failed, Toast.LENGTH_SHORT).show();
            }
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Stops recording and deletes the file without checking its content; used only after the user
     * confirms that the recording may be lost.
     */
    public void deleteRecord() {
        ViewHolder holder = getSelectedItem();
        //不管成功与否,先隐藏图标
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            File file = holder.getWindow().getFile();
            SaveUtil.deleteFile(file); //删除录像文件
            isRecording = false;
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Turning PTZ control on needs a playing channel and a resource controller. When either is
     * missing, the box is unchecked again and nothing else changes. Checking switches the grid to one window.
     * Unchecking switches back to the window count saved in the box tag.
     */
    @OnCheckedChanged(R.id.cb_ptz_control)
    void onPtzControl(CompoundButton button, boolean checked) {
        if (isPause) {
            return;
        }
        MonitorWindowView window = getSelectedWindow();
        if (checked && window.getChannel() == null) {
            ToastUtils.showToast(getContext(), R.string.empty_video);
            button.setChecked(false);
            return;
        }

        if (checked && window.getResourceController() == null) {
            ToastUtils.showToast(getContext(), R.string.vms_unsupported_operation);
            button.setChecked(false);
            return;
        }

        //是否是单分屏
        boolean single = mWindowGridLayout.getWindowCount() == 1;

        //隐藏通道选择器
        mTvChannelPick.setVisibility(View.GONE);

        if (checked) {
            // Model types 1 and 4 get the on-screen PTZ overlay and a toast saying the picture can
            // be swiped; showPtzControl uses the same test for the preset box.
            if (window.getChannel().getModelType() == 1 || window.getChannel().getModelType() == 4) {
                getSelectedItem().setPtzVisible(true);
                getSelectedItem().setPtzStyleBlackOrWhite(false);
                Toast.makeText(getContext(), "滑动画面即可转动设备", Toast.LENGTH_SHORT).show();

            }
            mRlSpinnerPortrait.setVisibility(View.GONE);
            // Enlarge and PTZ exclude each other; the tag is cleared before unchecking, as
            // onEnlarge does for the PTZ tag, so the other box's listener does not restore old
            // state.
            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setTag(null);
                mCbEnlarge.setChecked(false);
            }

            showPtzControl();
            //切换为云台控制手势
            window.setGestureMode(MonitorWindowView.GESTURE_PTZ_CONTROL);
            //保存切换之前分屏的情况
            button.setTag(mWindowGridLayout.getWindowCount());
            // switchWindowCount(1) does not uncheck PTZ, because its override does that only for
            // other counts, so this cannot re-enter the listener.
            if (!single) {
                //切换为1分屏
                switchWindowCount(1);
            }

        } else {
            // Unchecking clears the four PTZ sub-modes through their listeners, which also hides
            // the control bar and preset panel.
            getSelectedItem().setPtzVisible(false);
            mCbAperture.setChecked(false);
            mCbFocus.setChecked(false);
            mCbPreset.setChecked(false);
            mCbMultiple.setChecked(false);
            mLlPtzControl.setVisibility(View.GONE);
            mRlSpinnerPortrait.setVisibility(View.VISIBLE);
            //收起之后恢复原状态
            window.setGestureMode(MonitorWindowView.GESTURE_NORMAL);
            // The tag is null if PTZ was never turned on or if onEnlarge cleared it, and then the
            // window count is left as it is.
            if (button.getTag() == null) {
                //没有操作过云台控制
                return;
            }
            int count = (int) button.getTag();
            if (count != 1) {
                switchWindowCount(count);
            }
        }
    }

    @OnCheckedChanged(R.id.cb_multiple)
    void onPtzMultiple(boolean checked) {
        // Focus, aperture, multiple and preset exclude one another. Unchecking a sibling runs its
        // listener with false, and that listener sees this box still checked, so it does not hide
        // the bar just shown.
        if (checked) {
            showControlBar(getString(R.string.monitor_control_multiple));
            mCbAperture.setChecked(false);
            mCbPreset.setChecked(false);
            mCbFocus.setChecked(false);
        } else {
            // The bar hides only when no other bar mode is still checked.
            if (!mCbAperture.isChecked() && !mCbFocus.isChecked()) {
                hideControlBar();
            }
        }
    }

    @OnCheckedChanged(R.id.cb_focus)
    void onPtzFocus(boolean checked) {
        // Same exclusive pattern as multiple, with the focus title.
        if (checked) {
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
    void onPtzAperture(boolean checked) {
        // Same exclusive pattern, with the aperture title.
        if (checked) {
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
    void onPtzPreset(boolean checked) {
        // Unchecking focus here runs onPtzFocus(false) with aperture and multiple already
        // unchecked, which hides the control bar while the preset panel opens.
        if (checked) {
            showPreset();
            mCbFocus.setChecked(false);
            mCbAperture.setChecked(false);
            mCbMultiple.setChecked(false);
        } else {
            hidePreset();
        }
    }

    /**
     * The value is PTZ_CONTROL_PLUS, PTZ_CONTROL_MINUS or PTZ_CONTROL_RESET (stop). It goes to the
     * first checked mode in the order focus, aperture, multiple. With none checked the press does
     * nothing.
     */
    private void ptzControl(int control) {
        MonitorWindowView window = getSelectedWindow();
        // Order decides which mode wins, though the exclusive listeners normally leave at most one
        // checked.
        if (mCbFocus.isChecked()) {
            window.setFocus(control);
        } else if (mCbAperture.isChecked()) {
            window.setAperture(control);
        } else if (mCbMultiple.isChecked()) {
            window.setMultiple(control);
        }
    }

    @Override
    public void onEnlarge(CompoundButton button, boolean checked) {
        // Clearing the PTZ tag first makes onPtzControl(false) return before restoring the old
        // window count, so the base enlarge handling starts from the current grid.
        if (checked && mCbPtzControl.isChecked()) {
            mCbPtzControl.setTag(null);
            mCbPtzControl.setChecked(false);
        }
        super.onEnlarge(button, checked);
    }

    @Override
    public void onAfterStart(ViewHolder holder) {
    }


    private void switchIntercom(boolean isChecked) {
        // Intercom is ignored unless the selected window is playing.
        if (getSelectedWindow().getState() != MonitorWindowView.STATE_PLAYING) {
            //窗口未处于播放状态,直接越过
            return;
        }

        if (isChecked) {
            int i = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            // With microphone permission granted, the talk starts; otherwise permission is
            // requested and the grant only shows a toast.
            if (i == PackageManager.PERMISSION_GRANTED) {
                showIntercomTipsFragment();
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
        } else {

            // Dismissing the popup also runs its dismiss listener, which stops the talk.
            if (mIntercomTipsFragment != null) {
                mIntercomTipsFragment.dismiss();
            }
            // In landscape the menu hide timer is restarted after intercom closes.
            if (mScreenOrientation == ScreenOrientation.LANDSCAPE) {
                hideMenuDelay();
            }
        }
    }

    /**
     * 开始对讲并显示提示
     */
    private void showIntercomTipsFragment() {
        // startTalk returning false means the window has no intercom resource, and only a toast is
        // shown.
        if (getSelectedWindow().startTalk()) {
            if (mIntercomTipsFragment == null) {
                // Created once and reused for later talks.
                mIntercomTipsFragment = new IntercomTipsFragment(getContext());
            }
            mIntercomTipsFragment.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            // The method reference evaluates getSelectedWindow() now, so dismissing later stops
            // talk on this window even if the selection has changed since.
            mIntercomTipsFragment.setOnDismissListener(getSelectedWindow()::stopTalk);
        } else {
            ToastUtils.showToast(getContext(), R.string.vms_no_intercom_res);
        }
    }

    private void showStreamTypeSpinner() {
        // A new picker is built each time and starts from the current mStreamType.
        bottomChooseSharpnessFragment = new BottomChooseSharpnessFragment();
        bottomChooseSharpnessFragment.initType(mStreamType);
        bottomChooseSharpnessFragment.setListener(new BottomChooseSharpnessFragment.OnSharpnessChooseListener() {
            @Override
            public void onSharpnessChosen(final int streamType, final String type) {
                // While recording, switching needs confirmation because the recording is deleted
                // first.
                if (getSelectedWindow().isRecording()) {
                    ConfirmDialogWithTips dialogWithTips = new ConfirmDialogWithTips();
                    dialogWithTips.setTvTips("停止后，将无法保存录像文件");
                    dialogWithTips.setMessage("录像中，是否确认切换码流");
                    dialogWithTips.setOnDialogListener(new ConfirmDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            dialogWithTips.dismiss();
                            if (mCbRecord.isChecked()) {
                                //切换码流前,停止录像
                                mCbRecord.setChecked(false);
                                deleteRecord();
                                //音频关闭
                                if (mCbAudio.isChecked()) {
                                    mCbAudio.setChecked(false);
                                }
                                mStreamType = streamType;
                                // Checking the radio button in code does not run onViewClicked,
                                // which is click-bound, so the switch is not applied twice.
                                RadioButton streamButton = (RadioButton) mRgStreamType.getChildAt(mStreamType);
                                streamButton.setChecked(true);

                                mCbVideoSource.setText(type);
                                // 0 maps to STREAM_PRIMARY and any other value to
                                // STREAM_AUXILIARY, for every window.
                                if (streamType == 0) {
                                    //高清
                                    mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_PRIMARY);
                                } else {
                                    //标清
                                    mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_AUXILIARY);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling keeps the old stream and recording and only restores the
                            // record box.
                            dialogWithTips.dismiss();
                            mCbRecord.setChecked(true);
                        }
                    });
                    dialogWithTips.show(getChildFragmentManager());
                } else {
                    mStreamType = streamType;
                    RadioButton streamButton = (RadioButton) mRgStreamType.getChildAt(mStreamType);
                    streamButton.setChecked(true);
                    mCbVideoSource.setText(type);
                    if (streamType == 0) {
                        //高清
                        mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_PRIMARY);
                    } else {
                        //标清
                        mAdapter.setStreamTypeAll(MonitorWindowView.STREAM_AUXILIARY);
                    }
                }
            }

            @Override
            public void onCancel() {
                // Closing the picker without a choice unchecks the box so the next tap opens it
                // again.
                mCbVideoSource.setChecked(false);
            }
        });
        bottomChooseSharpnessFragment.show(getChildFragmentManager(), "BottomChooseSharpnessFragment");
    }

    private void showPtzControl() {
        //只有特定型号才有预置点控制
        if (getSelectedWindow().getChannel().getModelType() == 1 || getSelectedWindow().getChannel().getModelType() == 4) {
            mCbPreset.setVisibility(View.VISIBLE);
        } else {
            mCbPreset.setVisibility(View.GONE);
        }
        //按竖屏或横屏显示云台控制
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            showPtzControlPortrait();
            //引导
            boolean guide = PreferencesUtils.getBoolean(getContext(), "guide_video_control", false);
            if (!guide) {
                new VideoControlGuideDialog(getContext(), R.style.DialogFullScreen).show();
            }

        } else {
            showPtzControlLandscape();
        }
    }

    /**
     * 显示云台设置按钮
     *
     * @param title 标题
     */
    private void showControlBar(String title) {
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            mLlControlBarPortrait.setVisibility(View.VISIBLE);
        } else {
            // The landscape bar animates in only when it was hidden, so switching between focus,
            // aperture and multiple does not replay the slide.
            if (mLlControlBarLandscape.getVisibility() == View.GONE) {
                mLlControlBarLandscape.setVisibility(View.VISIBLE);
                mLlControlBarLandscape.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_in));
                mLlControlBarLandscape.setVisibility(View.VISIBLE);
            }
        }
        // Both titles are set so the correct title is already in place after a rotation.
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

    /**
     * 显示预设点
     */
    private void showPreset() {
        // The panel is shown with the current list, which may be stale or null, and queryPreset
        // refreshes it when the SDK answers.
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            showPresetPortrait();
        } else {
            showPresetLandscape();
        }
        //显示后就去查询
        queryPreset();
    }

    private void queryPreset() {
        final ResourceController controller = getSelectedWindow().getResourceController();
        // Without a resource controller there is nothing to query, and the cached list stays as it
        // was.
        if (controller == null) {
            return;
        }
        // Reused and emptied rather than replaced, because the panels may hold a reference to this
        // same list.
        if (mPrePointList == null) {
            mPrePointList = new ArrayList<>();
        } else {
            mPrePointList.clear();
        }
        // The SDK gets a 50-slot buffer and a one-element in/out count set to 50, so at most 50
        // presets come back.
        final PrePoint[] prePointArray = new PrePoint[50];
        int[] prePointCount = new int[1];
        prePointCount[0] = 50;
        controller.ptzQueryPresetPos(prePointArray, prePointCount, new ControlListener() {
            @Override
            public void onFinish(int code) {
                // The SDK callback arrives off the main thread; the list and panels are updated on
                // the UI thread.
                runOnUiThread(() -> {
                    for (PrePoint prePoint : prePointArray) {
                        // Empty slots are skipped; for example, 3 presets returned in the first
                        // slots give a list of size 3.
                        if (prePoint == null) {
                            continue;
                        }
                        mPrePointList.add(prePoint);
                    }
                    if (mPresetPortraitFragment != null && mPresetPortraitFragment.isAdded()) {
                        mPresetPortraitFragment.bindData(mPrePointList);
                    }
                    //更新横屏的预置点列表
                    if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
                        mPresetLandscapeFragment.bindData(mPrePointList);
                    }
                });
            }
        });
    }

    void addPreset(final View view) {
        final ResourceController controller = getSelectedWindow().getResourceController();
        if (controller == null) {
            return;
        }
        final PrePoint prePoint = new PrePoint();
        // The first preset gets code 1; otherwise the new code is the highest existing code plus
        // one, for example codes 1, 3 and 7 give 8.
        if (mPrePointList == null || mPrePointList.isEmpty()) {
            //还没有预置点
            prePoint.setnPointCode(1);
        } else {
            List<Integer> codeList = new ArrayList<>();
            for (int i = 0; i < mPrePointList.size(); i++) {
                codeList.add(mPrePointList.get(i).getnPointCode());
            }
            int max = Collections.max(codeList);
            prePoint.setnPointCode(max + 1);
        }
        final PresetNameDialog dialog = new PresetNameDialog();
        dialog.setOnDialogListener(new PresetNameDialog.DialogListener() {
            @Override
            public void onConfirm(String name) {
                // Names are checked for duplicates, then length (at most 30), then
                // StringUtil.check; on failure the dialog stays open for another try.
                for (int i = 0; i < mPrePointList.size(); i++) {
                    if (name.equals(mPrePointList.get(i).getSzPointName())) {
                        ToastUtils.showToast(getContext(), R.string.monitor_ptz_control_name);
                        return;
                    }
                }
                if (name.length() > 30) {
                    ToastUtils.showToast(getContext(), "预置点名称不能超过30个字符！");
                    return;
                }
                if (!StringUtil.check(name)) {
                    ToastUtils.showToast(getContext(), "存在非法字符");
                    return;
                }
                prePoint.setSzPointName(name);
                // The button is disabled until the SDK answers, and re-enabled on success or
                // failure, which blocks double submits.
                view.setEnabled(false);
                controller.ptzAddPresetPos(prePoint, new ControlListener() {
                    @Override
                    public void onFinish(final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success is SDKError.OK.code(); the dialog closes and the preset
                                // is added to the list and to whichever panels are attached.
                                if (code == SDKError.OK.code()) {
                                    ToastUtils.showToast(getContext(), R.string.monitor_preset_add_success);
                                    dialog.dismiss();
                                    mPrePointList.add(prePoint);
                                    if (mPresetPortraitFragment != null && mPresetPortraitFragment.isAdded()) {
                                        mPresetPortraitFragment.addOption(prePoint);
                                    }
                                    if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
                                        // The landscape panel is given the index of the new entry,
                                        // the last in the list, while the portrait panel gets the
                                        // object itself.
                                        mPresetLandscapeFragment.addOption(mPrePointList.size() - 1);
                                    }
                                } else {
                                    // The SDK message is shown unless it contains the marker text
                                    // checked here, in which case a generic failure text is shown
                                    // instead.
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
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager());
    }

    void deletePreset(final View view, final int position) {
        final ResourceController controller = getSelectedWindow().getResourceController();
        if (controller == null) {
            return;
        }
        // A position at or past the end of the list means no preset is selected, so the user is
        // asked to choose one.
        if (position >= mPrePointList.size()) {
            Toast.makeText(getContext(), "请先选择预置点", Toast.LENGTH_SHORT).show();
            return;
        }
        view.setEnabled(false);
        controller.ptzDelPresetPos(mPrePointList.get(position), new ControlListener() {
            @Override
            public void onFinish(final int nErrCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success here is code 0; the entry is removed at the same position in the
                        // list and in the portrait panel, and the landscape panel redraws from the
                        // shared list.
                        if (nErrCode == 0) {
                            ToastUtils.showToast(getContext(), R.string.monitor_preset_remove_success);
                            mPrePointList.remove(position);
                            if (mPresetPortraitFragment != null && mPresetPortraitFragment.isAdded()) {
                                mPresetPortraitFragment.removeOption(position);
                            }
                            if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
                                mPresetLandscapeFragment.update();
                            }
                        } else {
                            String msg = SDKError.getMsgByCode(nErrCode);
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

    void invokePreset(final View view, final int position) {
        final ResourceController controller = getSelectedWindow().getResourceController();
        if (controller == null) {
            return;
        }
        // An empty list prompts the user to add a preset; an out-of-range position is ignored
        // without a message.
        if (mPrePointList.size() == 0) {
            Toast.makeText(getContext(), "请先添加预置点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (position >= mPrePointList.size()) {
            return;
        }
        view.setEnabled(false);
        // Sends the preset's point code, not its position; for example, position 0 with code 5
        // moves to code 5.
        controller.ptzFrontMoveToPresetPos(mPrePointList.get(position).getnPointCode(), new ControlListener() {
            @Override
            public void onFinish(final int nErrCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nErrCode == 0) {
                            ToastUtils.showToast(getContext(), R.string.monitor_preset_invoke_success);
                        } else {
                            String msg = SDKError.getMsgByCode(nErrCode);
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

    /**
     * 隐藏预设点
     */
    private void hidePreset() {
        // The landscape panel is removed by transaction, and the portrait dialog is dismissed only
        // if visible.
        if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(mPresetLandscapeFragment).commit();
        }
        if (mPresetPortraitFragment != null && mPresetPortraitFragment.isVisible()) {
            mPresetPortraitFragment.dismiss();
        }
    }

    @Override
    protected void showPortrait() {
        super.showPortrait();

        mLlSpinnerLandscape.setVisibility(View.GONE);
        // This makes the PTZ panel visible and full width; the check on mCbPtzControl below
        // decides whether it really stays shown.
        showPtzControlPortrait();
        // An open landscape control bar is carried over to the portrait bar.
        if (mLlControlBarLandscape.getVisibility() == View.VISIBLE) {
            //隐藏横屏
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
        //同步预置点面板
        if (mCbPreset.isChecked()) {
            showPresetPortrait();
        } else {
            hidePreset();
        }

    }

    @Override
    protected void showLandscape() {
        super.showLandscape();

        mLlSpinnerLandscape.setVisibility(View.VISIBLE);
        // The quality picker is portrait-only, so it is closed on rotation to landscape.
        if (bottomChooseSharpnessFragment!=null && bottomChooseSharpnessFragment.isVisible())  {
            bottomChooseSharpnessFragment.dismiss();
        }
        if (mLlControlBarPortrait.getVisibility() == View.VISIBLE) {
            mLlControlBarPortrait.setVisibility(View.GONE);
            mLlControlBarLandscape.setVisibility(View.VISIBLE);
        }
        // A checked PTZ box brings back the landscape panel, which also hides the landscape menu;
        // otherwise the menu hide timer is restarted.
        if (mCbPtzControl.isChecked()) {
            showPtzControlLandscape();
        } else {
            hideMenuDelay();
            mLlPtzControl.setVisibility(View.GONE);
        }
        //同步预置点面板
        if (mCbPreset.isChecked()) {
            showPresetLandscape();
        } else {
            hidePreset();
        }
    }

    private void switchIconControl(boolean isPortrait) {
        // Drawables and colours come from the base class; setCompoundDrawables uses each
        // drawable's own bounds, so those must already be set.
        mTvChannelPick.setVisibility(View.GONE);

        if (isPortrait) {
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

    /**
     * 竖屏时调整云台控制
     */
    private void showPtzControlPortrait() {
        //竖屏时调整窗口
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlPtzControl.getLayoutParams();
        // Full width below the portrait spinner; ALIGN_PARENT_BOTTOM from the landscape layout is
        // removed first so the two rules do not conflict.
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_spinner_portrait);
        mLlPtzControl.setBackgroundColor(Color.WHITE);
        mLlPtzControl.setVisibility(View.VISIBLE);
        // In portrait the PTZ box closes the panel, so the return button is hidden.
        mTvReturn.setVisibility(View.GONE);
    }

    /**
     * 横屏时调整云台控制
     */
    private void showPtzControlLandscape() {
        //横屏时调整窗口
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlPtzControl.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // BELOW is removed so the panel can sit bottom-centre at its content width over the video.
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLlPtzControl.setBackgroundResource(R.drawable.fillet_half_transparent_top_5dp);
        mTvReturn.setVisibility(View.VISIBLE);
        mLlPtzControl.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_in));
        mLlPtzControl.setVisibility(View.VISIBLE);
        // The landscape menu is hidden so it does not overlap the panel.
        startHideLandscapeAnim();
    }

    private void showPresetPortrait() {
        //关闭横屏的
        if (mPresetLandscapeFragment != null && mPresetLandscapeFragment.isAdded()) {
            // Only one preset panel is shown at a time.
            getChildFragmentManager().beginTransaction().remove(mPresetLandscapeFragment).commit();
        }
        if (mPresetPortraitFragment == null) {
            mPresetPortraitFragment = new PresetPortraitFragment();
            mPresetPortraitFragment.setOnDismissListener(dialogInterface -> {
                // The orientation check matters because showPresetLandscape dismisses this dialog
                // on rotation; at that point the orientation is landscape, so the preset box stays
                // checked.
                if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                    //最外层的是竖屏,收起时切换按钮的状态
                    mCbPreset.setChecked(false);
                }
            });
        }
        mPresetPortraitFragment.bindData(mPrePointList);
        mPresetPortraitFragment.show(getChildFragmentManager(), "PresetPickDialog");
    }

    private void showPresetLandscape() {
        //关闭竖屏的
        if (mPresetPortraitFragment != null && mPresetPortraitFragment.isVisible()) {
            mPresetPortraitFragment.dismiss();
        }

        if (mPresetLandscapeFragment == null) {
            mPresetLandscapeFragment = new PresetLandscapeFragment();
        }
        mPresetLandscapeFragment.bindData(mPrePointList);
        // replace keeps a single landscape panel in the container even when called again.
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.translate_left_in, R.anim.translate_left_out)
                .replace(R.id.fl_preset_pick_landscape, mPresetLandscapeFragment)
                .commit();
        //隐藏横屏控制条
        hideControlBarLandscape();
    }

    private void hideControlBarLandscape() {
        // Returning early avoids replaying the exit animation on a bar that is already gone.
        if (mLlControlBarLandscape.getVisibility() == View.GONE) {
            return;
        }
        mLlControlBarLandscape.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_out));
        mLlControlBarLandscape.setVisibility(View.GONE);
    }

    @Override
    protected void startShowLandscapeAnim() {
        // Nothing to do when the menu and spinner are already visible.
        if (mSlMenuList.getVisibility() == View.VISIBLE && mLlSpinnerLandscape.getVisibility() == View.VISIBLE) {
            return;
        }

        // The menu stays hidden while the PTZ panel is up, since they share the bottom of the
        // screen.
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
        // When the spinner is already hidden, the base hide is not called and false is returned.
        if (mLlSpinnerLandscape.getVisibility() == View.GONE) {
            return false;
        }
        // The spinner hides only if the base hide went ahead, and the result is passed back.
        if (super.startHideLandscapeAnim()) {
            mLlSpinnerLandscape.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_out));
            mLlSpinnerLandscape.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // A microphone grant only shows a toast; a storage grant carries on with the recording the
        // user asked for.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            ToastUtils.showToast(getContext(), R.string.vms_intercom_get_permission);
        } else if (requestCode == REQUEST_RECORD_VIDEO) {
            startRecord();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait when width is less than height; for example 360 by 640 dp selects the portrait
        // icons.
        if (newConfig.screenWidthDp < newConfig.screenHeightDp) {
            switchIconControl(true);
        } else {
            switchIconControl(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoveWindowEvent event) {
        // Resets the label and radio buttons to the auxiliary stream, index 1.
        mCbVideoSource.setText(mSourceArray[1]);
        mSourceDistinct.setChecked(false);
        mSourceFluency.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkResumeEvent event) {
        // Delegates to the adapter to restart live play after the network comes back.
        mAdapter.resumePlayRealTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkBreakEvent event) {
        // Every window that is recording gets stopRecord(holder), which keeps or deletes its file
        // by content; each call also disposes the shared mDisposable.
        for (ViewHolder holder : mAdapter.getHolderList()) {
            if (holder.getWindow().isRecording()) {
                if (mCbRecord.isChecked()) {
                    mCbRecord.setChecked(false);
                }
                stopRecord(holder);
                isRecording = false;
            }
        }
    }
}
