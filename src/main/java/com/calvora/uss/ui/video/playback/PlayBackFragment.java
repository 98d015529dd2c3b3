/*
 * Drives the playback screen. The user picks a day plus a start and end time of day, and these
 * seconds are summed into query start and end times stored on the selected grid window. The query
 * for a window's channel first looks up the channel's resources when it has none. It then fetches
 * the recorded file list from the platform or front-end source chosen in preferences and plays it
 * in a window. The fragment keeps the toolbar in step with the selected window, pauses, stops and
 * changes speed, and records the playing stream to an mp4 file. It also posts download progress
 * notifications and reacts to network, login and app-state events.
 */
package com.calvora.uss.ui.video.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.Model.VideoFileInfo;
import com.garroto.vmssdk.listener.QueryChannelInfoLisenter;
import com.garroto.vmssdk.listener.QueryFileListener;
import com.garroto.vmssdk.listener.RecordVideoListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.R;
import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.events.AppStateEvent;
import com.calvora.uss.events.CheckMoreBackEvent;
import com.calvora.uss.events.DragRemoveWindowEvent;
import com.calvora.uss.events.LoginOutEvent;
import com.calvora.uss.events.NetworkBreakEvent;
import com.calvora.uss.events.NetworkResumeEvent;
import com.calvora.uss.model.PlayBean;
import com.calvora.uss.ui.more.image.ImgManageActivity;
import com.calvora.uss.ui.video.BaseVideoFragment;
import com.calvora.uss.ui.video.BottomChooseWindowCountFragment;
import com.calvora.uss.ui.video.TimePickerDialog;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter;
import com.calvora.uss.ui.video.channel.ChannelPickerActivity;
import com.calvora.uss.ui.video.manager.CheckVideotapeManager;
import com.calvora.uss.utils.SaveUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.uss.widget.BottomTimePickerFragment;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.uss.widget.dialog.ConfirmDialogWithTips;
import com.calvora.utils.DateUtils;
import com.calvora.utils.FileUtils;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.TimeUtils;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayBackFragment extends BaseVideoFragment implements BaseVideoFragment.OnDragDeleteListener {


    /**
     * Permission request code checked in onPermissionsGranted.
     */
    private static final int REQUEST_RECORD_VIDEO = 400;
    public static final int REQUEST_TIME_PICK_CODE = 2000;
    //录像
    @BindView(R.id.iv_video_start)
    ImageView mIvVideoStart;
    @BindView(R.id.cb_record)
    CheckBox mCbRecord;
    @BindView(R.id.iv_video_stop)
    ImageView mIvVideoStop;
    @BindView(R.id.cb_window_count)
    CheckBox mCbWindowCount;
    @BindView(R.id.iv_video_stop_all)
    ImageView mIvVideoStopAll;
    @BindView(R.id.cb_video_speed)
    CheckBox mSpVideoSpeed;
    /**
     * Looked up with findViewById in onCreateView; its checked button mirrors the speed label on
     * mSpVideoSpeed, and its listener is what applies a speed to mNewWindow.
     */
    RadioGroup mRgVideoSpeed;
    /**
     * Subscription of the current recording start; stopRecord, stopRecord(holder) and deleteRecord
     * all dispose it if it is still live.
     */
    private Disposable mDisposable;
    private String[] mCountArray;
    /**
     * queryVideos returns at once while this is true; play and both query callbacks set it to
     * false.
     */
    private boolean isRequestingVideo = false;
    /**
     * Last percentage sent to the notification; starting at -1 lets a first update of 0 through
     * the duplicate check in showNotify.
     */
    private int mPercent = -1; // 进度


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playback, container, false);

        // The labels are found here because their click listeners are attached below, before the
        // view is returned.
        mRgVideoSpeed = rootView.findViewById(R.id.rg_playback_video_speed);
        mTvQueryDate = rootView.findViewById(R.id.tv_time_date);
        mTvQuerySecondStart = rootView.findViewById(R.id.tv_time_second_start);
        mTvQuerySecondEnd = rootView.findViewById(R.id.tv_time_second_end);

        mTvQueryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimePickerDialog dialog = new TimePickerDialog();
                dialog.show(getChildFragmentManager(), "TimePickDialog");
                // A query start of 0 means the window has no range of its own, so the dialog is
                // left at its default.
                if (getSelectedItem().getWindow().getQueryStartTime() > 0) {
                    dialog.setOldTime(getSelectedItem().getWindow().getQueryStartTime());
                }
                dialog.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long time) {
                        // The picked time is in seconds, as the label conversion multiplies it by
                        // 1000; storing it in date changes the day that onDateChange adds the
                        // time-of-day seconds to.
                        date = time;
                        String dateStr = TimeUtils.stampToDateOnlyDate(time * 1000);
                        mTvQueryDate.setText(dateStr);

                        onDateChange();
                    }
                });
            }
        });

        mTvQuerySecondStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomTimePickerFragment fragment = new BottomTimePickerFragment();
                // Splits startSecond into hour and minute with integer division, e.g. 37800 gives
                // hour 10 and (37800 - 36000) / 60 = 30 minutes.
                fragment.setHour((int) (startSecond / 3600));
                fragment.setMinu((int) ((startSecond - startSecond / 3600 * 3600) / 60));
                fragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimePickListener(int h, int m) {
                        // A start always begins at second 00 of the chosen minute, e.g. 9:05 gives
                        // 9 * 3600 + 5 * 60 = 32700.
                        startSecond = h * 3600 + m * 60;
                        String hStr, mStr;
                        hStr = "" + h;
                        mStr = "" + m;
                        // Two-digit padding for the label, e.g. 9 and 5 become 09 and 05.
                        if (h < 10) hStr = "0" + h;
                        if (m < 10) mStr = "0" + mStr;
                        mTvQuerySecondStart.setText(hStr + ":" + mStr + ":" + "00");

                        // 时间切换
                        if (startSecond > endSecond) {
                            // A start after the end moves the end to the last second of the same
                            // minute, e.g. start 32700 makes end 32759, so the range stays
                            // ordered.
                            endSecond = startSecond + 59;
                            mTvQuerySecondEnd.setText(hStr + ":" + mStr + ":59");
                        }
                        // Stores the new range on the selected window and requeries it if the
                        // window has a channel and a begin time.
                        onDateChange();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
            }
        });

        mTvQuerySecondEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomTimePickerFragment fragment = new BottomTimePickerFragment();
                fragment.setHour((int) (endSecond / 3600));
                fragment.setMinu((int) ((endSecond - endSecond / 3600 * 3600) / 60));
                fragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimePickListener(int h, int m) {
                        // An end covers the whole chosen minute up to second 59, e.g. 23:59 gives
                        // 82800 + 3540 + 59 = 86399.
                        endSecond = h * 3600 + m * 60 + 59;
                        String hStr, mStr;
                        hStr = "" + h;
                        mStr = "" + m;
                        if (h < 10) hStr = "0" + h;
                        if (m < 10) mStr = "0" + mStr;
                        mTvQuerySecondEnd.setText(hStr + ":" + mStr + ":" + "59");

                        // 时间切换
                        if (endSecond < startSecond) {
                            // An end before the start moves the start back to second 00 of that
                            // minute, e.g. end 32759 makes start 32700.
                            startSecond = endSecond - 59;
                            mTvQuerySecondStart.setText(hStr + ":" + mStr + ":00");
                        }

                        onDateChange();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drag-to-delete on a window is handled by onDragDelete.
        setDragDeleteListener(this);
        // Must run before initWindowDate so date, startSecond and endSecond already hold today's
        // full range, midnight to 23:59:59.
        initSelectTime();
        if (mAdapter != null) {
            // Each window gets today's range as absolute seconds, the day start plus each offset.
            mAdapter.initWindowDate(startSecond + date, date + endSecond);
        }
        mRgVideoSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //如果当前窗口和单一窗口都不是播放状态
                if (!(mNewWindow.isPlaying() || getSelectedWindow().isPlaying() || getSelectedWindow().isPause())) {
                    // With nothing playing or paused in either the tracked window or the
                    // selection, the selector snaps back to 1x.
                    Toast.makeText(getContext(), "没有视频正在播放", Toast.LENGTH_SHORT).show();
                    mRgVideoSpeed.check(R.id.rb_playback_speed_1x);
                } else if (getSelectedItem().getWindow().isRecording()) {
                    // While recording, any other choice is undone by checking the button for the
                    // current speed; the comparison with checkedId skips the recheck when the
                    // button is already the current one.
                    int currentId = speedToRadioId(mNewWindow.getSpeed());
                    if (checkedId != currentId) {
                        Toast.makeText(getContext(), "录像过程中无法切换播放速度", Toast.LENGTH_SHORT).show();
                        mRgVideoSpeed.check(currentId);
                    }
                } else {
                    // Otherwise the landscape menu is put back on its delayed hide and the chosen
                    // speed is applied to mNewWindow.
                    hideMenuDelay();
                    changeSpeedById(checkedId);
                }
            }
        });
        // 根据横竖屏显示不同界面
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            showPortrait();
        } else {
            showLandscape();
        }
        // Start, stop and stop-all stay disabled until a window starts a channel, which
        // onChannelStart reports.
        mIvVideoStart.setEnabled(false);
        mIvVideoStop.setEnabled(false);
        mIvVideoStopAll.setEnabled(false);
        // Labels for window counts 1, 4 and 9, read by index 0, 1 and 2 in switchWindowCount.
        mCountArray = getResources().getStringArray(R.array.spinner_window_count);

        // Speed changes act on mNewWindow, so it is pointed at the current selection here;
        // onSelectedChanged keeps it current afterwards.
        mNewWindow = getSelectedWindow();
    }

    /**
     * Window that speed changes apply to; reassigned in onViewCreated and on every selection
     * change.
     */
    private MonitorWindowView mNewWindow;

    /**
     * Syncs the toolbar with the newly selected window: button states, record box, speed controls
     * and time labels.
     */
    @Override
    protected void onSelectedChanged(MonitorWindowView oldWindow, MonitorWindowView newWindow) {
        super.onSelectedChanged(oldWindow, newWindow);
        // 更换window的状态
        mNewWindow = newWindow;
        boolean isStart = newWindow.isPlaying();
        // A window with a channel enables start and stop, with start selected while it plays. An
        // empty window disables both but leaves stop-all as it was, since other windows may still
        // be playing.
        if (newWindow.getChannel() != null) {
            mIvVideoStart.setEnabled(true);
            mIvVideoStart.setSelected(isStart);
            mIvVideoStop.setEnabled(true);
            mIvVideoStopAll.setEnabled(true);
        } else {
            mIvVideoStart.setEnabled(false);
            mIvVideoStop.setEnabled(false);
        }

        // Setting the box from code does not reach onRecord, which is bound to clicks only, so no
        // recording starts or stops here.
        mCbRecord.setChecked(newWindow.isRecording());
        // Also writes the speed back to mNewWindow, which is now the new window.
        changeSpeedView(newWindow.getSpeed());

        // Shows the window's own range when it has one, otherwise today's defaults from
        // initSelectTime; stored times are seconds, so they are multiplied by 1000 for formatting.
        if (newWindow.getQueryStartTime() > 0) {
            String dateStr = TimeUtils.stampToDateOnlyDate(newWindow.getQueryStartTime() * 1000);
            String stStr = UnisTimeUtils.stampToSecond(newWindow.getQueryStartTime() * 1000);
            String enStr = UnisTimeUtils.stampToSecond(newWindow.getQueryEndTime() * 1000);
            mTvQueryDate.setText(dateStr);
            mTvQuerySecondStart.setText(stStr);
            mTvQuerySecondEnd.setText(enStr);
        } else {
            mTvQueryDate.setText(defaultDay);
            mTvQuerySecondStart.setText(defaultStartSecond);
            mTvQuerySecondEnd.setText(defaultEndSecond);
        }
    }

    /**
     * Writes date plus each time-of-day offset onto the selected window, e.g. a day start D with
     * startSecond 32700 gives D + 32700, which is 09:05:00 that day. It then requeries only if the
     * window already has a channel and a begin time.
     */
    private void onDateChange() {
        long startTime = date + startSecond;
        long endTime = date + endSecond;
        getSelectedItem().getWindow().setQueryStartTime(startTime);
        getSelectedItem().getWindow().setQueryEndTime(endTime);

        MonitorWindowView window = getSelectedWindow();

        if (window.getBeginTime() != 0 && window.getChannel() != null) {
            // Requery only for a non-empty range that starts no later than now, both in seconds
            // since the epoch; the query reads the times just stored, and the return skips the
            // stop below.
            if (startSecond < endSecond && date + startSecond <= System.currentTimeMillis() / 1000) {
                queryPlaybackVideo(window.getChannel(), false, null, null);
                return;
            }
            // A range that cannot be played stops a playing window directly on its player, marks
            // it idle and not recording, then tells the user there is no video.
            if (getSelectedWindow().isPlaying() && getSelectedWindow().mMediaPlayer != null) {
                getSelectedWindow().mMediaPlayer.stop();
                getSelectedWindow().mRecording = false;
                getSelectedWindow().mState = MonitorWindowView.STATE_IDLE;
            }
            Toast.makeText(getContext(), "没有可点播录像", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        if (requestCode == REQUEST_RECORD_VIDEO) {
            getClipVideos();
        }
    }

    @OnClick({R.id.iv_video_start, R.id.iv_video_stop, R.id.cb_video_speed, R.id.iv_full_screen, R.id.iv_video_stop_all})
    void onViewClicked(View v) {
        // Every branch works on the holder selected at click time.
        final WindowGridAdapter.ViewHolder holder = getSelectedItem();
        switch (v.getId()) {
            case R.id.iv_video_start:
                // The start button toggles between pause and resume by window state; in any other
                // state, such as idle, the click does nothing.
                final MonitorWindowView window = holder.getWindow();
                // 开始 --> 暂停
                if (window.getState() == MonitorWindowView.STATE_PLAYING) {
                    // 录制中
                    if (getSelectedWindow().isRecording()) {
                        // Pausing while recording asks first, because confirming deletes the
                        // partial file rather than saving it; cancelling leaves playback running
                        // and keeps the record box checked.
                        final ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
                        dialog.setTvTips("暂停后，将无法保存录像文件");
                        dialog.setMessage("录像中，是否确认暂停播放");
                        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                // Acts only if the record box is still checked when the user
                                // confirms.
                                if (mCbRecord.isChecked()) {
                                    mCbRecord.setChecked(false);
                                    deleteRecord();
                                    mIvVideoStart.setSelected(false);
                                    // pause() moves the window to STATE_PAUSED so the next click
                                    // takes the resume branch.
                                    window.pause(); // 不能忘记改变window的state
                                    window.setSinglePause(true);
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
                        // Not recording: clear the box and pause with no prompt.
                        if (mCbRecord.isChecked()) {
                            mCbRecord.setChecked(false);
                        }
                        mIvVideoStart.setSelected(false);
                        window.pause(); // 不能忘记改变window的state
                        window.setSinglePause(true);
                    }
                } else if (window.getState() == MonitorWindowView.STATE_PAUSED) { // 暂停 --> 开始
                    // Resume clears the single-pause flag that both pause paths set.
                    mIvVideoStart.setSelected(true);
                    window.resume();
                    window.setSinglePause(false);
                }
                break;
            case R.id.iv_video_stop:
                // Stopping while recording also asks first; confirming deletes the recording,
                // restores 1x on the window and selector, and resets the window.
                if (getSelectedWindow().isRecording()) {
                    final ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
                    dialog.setTvTips("停止后，将无法保存录像文件");
                    dialog.setMessage("录像中，是否确认停止播放");
                    dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            if (mCbRecord.isChecked()) {
                                mCbRecord.setChecked(false);
                                deleteRecord();
                                mIvVideoStart.setSelected(false);
                                //还原播放速度
                                getSelectedWindow().setSpeed(1.0f);
                                mRgVideoSpeed.check(R.id.rb_playback_speed_1x);
                                holder.resetWindow();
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
                    // Without a recording, the record, audio and enlarge boxes are cleared, 1x
                    // speed is restored on the window and the selector, and the window is reset.
                    if (mCbRecord.isChecked()) {
                        mCbRecord.setChecked(false);
                    }
                    if (mCbAudio.isChecked()) {
                        mCbAudio.setChecked(false);
                    }
                    if (mCbEnlarge.isChecked()) {
                        mCbEnlarge.setChecked(false);
                    }
                    //还原播放速度
                    getSelectedWindow().setSpeed(1.0f);
                    mRgVideoSpeed.check(R.id.rb_playback_speed_1x);
                    holder.resetWindow();
                }
                break;
            case R.id.iv_full_screen:
                changeFullScreen();
                break;
            // The speed dialog opens only while the selected window is playing or paused and not
            // recording; otherwise the box is unchecked and a toast says why.
            case R.id.cb_video_speed:
                //如果当前窗口和单一窗口都不是播放状态
                if (!(getSelectedWindow().isPause() || getSelectedItem().getWindow().isPlaying())) {
                    mSpVideoSpeed.setChecked(false);
                    ToastUtils.showToast(getContext(), "没有视频正在播放");
                } else if (getSelectedItem().getWindow().isRecording()) {
                    mSpVideoSpeed.setChecked(false);
                    ToastUtils.showToast(getContext(), "录像过程中无法切换播放速度");
                } else {
                    // Position -1 leaves the new dialog with no preselected entry.
                    showVideoSpeedSpinner(-1, true);
                }

                break;
            case R.id.iv_video_stop_all:
                if (mAdapter != null) {
                    mAdapter.stopAll();
                }
                break;
        }
    }

    @OnCheckedChanged(R.id.cb_window_count)
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box opens the chooser; unchecking it does nothing here.
        switch (buttonView.getId()) {
            case R.id.cb_window_count:
                if (isChecked) {
                    showWindowCountSpinner();
                }
                break;
        }
    }

    /**
     * Full screen means a single window in landscape, with the landscape record icon.
     */
    private void changeFullScreen() {
        switchWindowCount(1);
        mScreenOrientation = ScreenOrientation.LANDSCAPE;
        showLandscape();
        switchIconControl(false);
    }

    private BottomChooseWindowCountFragment bottomChooseWindowCountFragment;

    private void showWindowCountSpinner() {
        // 弹框
        bottomChooseWindowCountFragment = new BottomChooseWindowCountFragment();
        // The chooser starts at the grid's current window count.
        bottomChooseWindowCountFragment.initCount(mWindowGridLayout.getWindowCount());
        bottomChooseWindowCountFragment.setListener(new BottomChooseWindowCountFragment.OnWindowCountChooseListener() {
            @Override
            public void onWindowCountChosen(int scale) {
                switchWindowCount(scale);
            }

            @Override
            public void onCancel() {
                // 取消的时候 取消checked状态
                mCbWindowCount.setChecked(false);
            }
        });
        bottomChooseWindowCountFragment.show(getChildFragmentManager(), "BottomChooseWindowCountFragment");
    }

    /**
     * The base class rebuilds the grid; the label follows only for counts 1, 4 and 9, and any
     * other count leaves it unchanged.
     */
    @Override
    protected void switchWindowCount(int scale) {
        super.switchWindowCount(scale);
        if (scale == 1) {
            mCbWindowCount.setText(mCountArray[0]);
        } else if (scale == 4) {
            mCbWindowCount.setText(mCountArray[1]);

        } else if (scale == 9) {
            mCbWindowCount.setText(mCountArray[2]);
        }
    }

    /**
     * Runs after the click has toggled the box, so isChecked gives the requested state; each
     * refused case unchecks it again.
     */
    @OnClick(R.id.cb_record)
    void onRecord() {
        // 录像 无视频 --> 选中即提示 “暂无视频”，恢复未选中状态
        // 录像 有视频 --> 开始录像
        if (getSelectedWindow().getChannel() == null) {
            Toast.makeText(getContext(), R.string.empty_video, Toast.LENGTH_SHORT).show();
            mCbRecord.setChecked(false);
        } else if (getSelectedItem().getWindow().isPlaying() && getSelectedItem().getWindow().getSpeed() != 1) {
            ToastUtils.showToast(getContext(), "请先切换至正常播放速度");
            mCbRecord.setChecked(false);
        } else if (getSelectedItem().getWindow().getState() == MonitorWindowView.STATE_PAUSED) {
            ToastUtils.showToast(getContext(), "请先将视频暂停状态切换至播放");
            mCbRecord.setChecked(false);
        } else {
            // Checking starts a recording, unchecking stops and keeps it if the file is valid.
            if (mCbRecord.isChecked()) {
                startRecord();
            } else {
                stopRecord();
            }
        }
    }

    /**
     * Creates a time-named mp4 in the video directory on an io thread, hands its path to the
     * window's recorder, and delivers errors on the main thread. onSubscribe runs first on the
     * calling thread, so the record indicator shows before the file exists.
     */
    private void startRecord() {
        final WindowGridAdapter.ViewHolder holder = getSelectedItem();
        // Recording needs a channel on the selected window; without one the box is reset and
        // nothing is created.
        if (holder.getWindow().getChannel() == null) {
            ToastUtils.showToast(getContext(), R.string.empty_video);
            mCbRecord.setChecked(false);
            return;
        }

        final PlayBackFragment fragment = this;

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                final File dir = new File(StorageConstant.VIDEO_DIR);
                // An existing directory or one just created both work; if neither, the failure
                // goes to onError with the generic record error text.
                if (dir.exists() || dir.mkdirs()) {
                    // The name comes from the current time; createNewFile returns false when that
                    // name already exists, which is reported as the same record error.
                    File to = new File(dir, DateUtils.TIME_FORMAT.format(new Date()) + ".mp4");
                    if (to.createNewFile()) {
                        // The file is stored on the window before recording starts so the stop and
                        // delete paths can find it later.
                        holder.getWindow().setFile(to);
                        holder.getWindow().startRecord(holder.getWindow().getFile().getAbsolutePath(), new RecordVideoListener() {
                            @Override
                            public void onStartSuccess() {
                                // The holder's timer starts once per recording; every stop and
                                // delete path clears the flag again.
                                if (!holder.getWindow().isTimerTaskStart()) {
                                    holder.timerStart();
                                    holder.getWindow().setTimerTaskStart(true);
                                }
                            }

                            @Override
                            public void onRecord(int timeInMS) {

                            }

                            @Override
                            public void onErr(int error) {
                                // Errors that arrive after disposal are ignored; otherwise the SDK
                                // error code becomes the message shown in the toast.
                                if (!emitter.isDisposed()) {
                                    if (!holder.getWindow().isTimerTaskStart()) {
                                        SaveUtil.deleteFile(to);
                                    }
                                    emitter.onError(new Throwable(String.valueOf(error)));
                                }
                            }
                        });
                    } else {
                        emitter.onError(new Throwable(fragment.getString(R.string.vms_record_error)));
                    }
                } else {
                    emitter.onError(new Throwable(fragment.getString(R.string.vms_record_error)));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shown at subscription, before the file is created on the io thread.
                        holder.showRecord();
                        ToastUtils.showToast(getContext(), R.string.vms_record_start);
                        // Kept both through putDisposable and in mDisposable, which the stop and
                        // delete paths dispose.
                        putDisposable(d);
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The file is cleared first so the following stopRecord skips the file
                        // check and deletion; onErr deletes a failed start's file.
                        holder.getWindow().setFile(null);
                        stopRecord();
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
     * Stops the selected window's recording. The file is kept and added to the media store only if
     * isRealVideoFile accepts it, otherwise it is deleted with a failure toast. Neither toast
     * appears unless the recorder reports a stop and a file is set.
     */
    private void stopRecord() {
        final WindowGridAdapter.ViewHolder holder = getSelectedItem();
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            final File src = holder.getWindow().getFile();
            if (isRealVideoFile(src)) {
                Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT).show();
                FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
            } else {
                SaveUtil.deleteFile(src);
                Toast.makeText(getContext(), R.string.vms_record_failed, Toast.LENGTH_SHORT).show();
            }
        }
        // The timer and its flag are reset even when nothing was recording, so the next start
        // restarts the timer.
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Same steps for a given holder, used on network loss for windows that may not be selected; it
     * still disposes the one shared mDisposable.
     */
    private void stopRecord(final WindowGridAdapter.ViewHolder holder) {
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            final File src = holder.getWindow().getFile();
            if (isRealVideoFile(src)) {
                Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT).show();
                FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
            } else {
                SaveUtil.deleteFile(src);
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
     * 删除录像文件
     */
    public void deleteRecord() {
        // Like stopRecord, but the file is deleted unconditionally; used when a recording is
        // abandoned by pause, stop or window removal.
        final WindowGridAdapter.ViewHolder holder = getSelectedItem();
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            final File src = holder.getWindow().getFile();
            SaveUtil.deleteFile(src);
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onChannelStart(WindowGridAdapter.ViewHolder holder) {
        // Only the selected window drives start/stop; a starting window enables stop-all (its
        // player reports playing only once prepared).
        if (getSelectedItem() == holder) {
            mIvVideoStart.setEnabled(true);
            mIvVideoStop.setEnabled(true);
            mIvVideoStart.setSelected(true);
        }
        mIvVideoStopAll.setEnabled(true);
    }

    /**
     * Stop-all stays enabled only while some window in the adapter is still playing.
     */
    @Override
    public void onChannelStop(final WindowGridAdapter.ViewHolder holder) {
        if (mAdapter != null && mAdapter.isPlaying()) {
            mIvVideoStopAll.setEnabled(true);
        } else {
            mIvVideoStopAll.setEnabled(false);
        }
        // For the selected window: disable start and stop and clear enlarge. Give it the picker's
        // current range if it has none, and reset the speed to 1x on the window and both speed
        // controls.
        if (getSelectedItem() == holder) {
            mIvVideoStart.setEnabled(false);
            mIvVideoStop.setEnabled(false);
            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setChecked(false);
            }
            // A start of 0 is what the completion callbacks in onAfterStart leave behind;
            // refilling it from date, startSecond and endSecond gives the next query a range.
            if (getSelectedItem().getWindow().getQueryStartTime() <= 0) {
                long startTime = date + startSecond;
                long endTime = date + endSecond;
                getSelectedItem().getWindow().setQueryStartTime(startTime);
                getSelectedItem().getWindow().setQueryEndTime(endTime);
            }
            if (getSelectedItem().getWindow().getSpeed() != 1.f) {
                getSelectedItem().getWindow().setSpeed(1.0f);
                mRgVideoSpeed.check(R.id.rb_playback_speed_1x);
                mSpVideoSpeed.setText(R.string.playback_speed_1x);
            }
        }

        if (mAdapter.isPlaying()) {
            mIvVideoStopAll.setEnabled(true);
        } else {
            mIvVideoStopAll.setEnabled(false);
        }
    }

    @Override
    public void onAfterStart(final WindowGridAdapter.ViewHolder holder) {
        // Ends playback when progress reaches 1 or the player reports completion. Both paths
        // toast, stop, clear the range to 0 and reset the holder, so either signal is enough.
        holder.getWindow().setPlayBackCallBack(new MonitorWindowView.PlayBackCallBack() {
            @Override
            public void onProgress(float progress, long timeInS) {
                if (progress >= 1) {
                    ToastUtils.showToast(getContext(), "录像播放完毕");
                    holder.getWindow().stop();
                    holder.getWindow().setQueryEndTime(0);
                    holder.getWindow().setQueryStartTime(0);
                    holder.resetWindow();
                }
            }

            @Override
            public void onCompletion() {
                ToastUtils.showToast(getContext(), "录像播放完毕");
                holder.getWindow().stop();
                holder.getWindow().setQueryEndTime(0);
                holder.getWindow().setQueryStartTime(0);
                holder.resetWindow();
            }
        });
    }

    /**
     * Portrait hides the speed group and stretches the menu bar to full width.
     */
    @Override
    public void showPortrait() {
        super.showPortrait();
        switchIconControl(true);
        menuBarPortrait();
        mRgVideoSpeed.setVisibility(View.GONE);
    }

    /**
     * Landscape dismisses an open speed dialog, since the side speed group is shown instead,
     * narrows the menu bar and schedules the menu to hide.
     */
    @Override
    public void showLandscape() {
        super.showLandscape();
        switchIconControl(false);
        if (playSpeedChooseFragment != null && playSpeedChooseFragment.isVisible()) {
            playSpeedChooseFragment.dismiss();
        }
        menuBarLandscape();
        mRgVideoSpeed.setVisibility(View.VISIBLE);
        hideMenuDelay();
    }

    /**
     * The drawables recordPortrait and recordLandscape come from the base class.
     */
    private void switchIconControl(boolean portrait) {
        if (portrait) {
            mCbRecord.setCompoundDrawables(null, recordPortrait, null, null);
            mCbRecord.setTextColor(getResources().getColor(R.color.text_primary));
        } else {
            mCbRecord.setCompoundDrawables(null, recordLandscape, null, null);
            mCbRecord.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Shows the menu and the speed group, each only if hidden, then restarts the delayed hide.
     */
    @Override
    protected void startShowLandscapeAnim() {
        showMenuAnim();
        showSpeedAnim();
        hideMenuDelay();
    }

    /**
     * Returns false and keeps the controls while recording or when the speed group is already
     * hidden; otherwise the speed group slides out only if the base class hid its menu.
     */
    @Override
    protected boolean startHideLandscapeAnim() {
        //录像选中时不能隐藏
        if (mCbRecord.isChecked() || mRgVideoSpeed.getVisibility() == View.GONE) {
            return false;
        } else if (super.startHideLandscapeAnim()) {
            Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_out);
            mRgVideoSpeed.startAnimation(hide);
            mRgVideoSpeed.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    private PlaySpeedChooseFragment playSpeedChooseFragment;

    /**
     * Builds a fresh dialog on every call. Position preselects an entry, with -1 for none; with
     * show false the dialog is only created and stored, which changeSpeedView relies on.
     */
    private void showVideoSpeedSpinner(int position, boolean show) {
        String[] array = getResources().getStringArray(R.array.spinner_video_speed);

        playSpeedChooseFragment = new PlaySpeedChooseFragment();
        playSpeedChooseFragment.setOptionList(Arrays.asList(array));
        playSpeedChooseFragment.setListener(new PlaySpeedChooseFragment.OnPlaySpeedChosenListener() {
            @Override
            public void onSpeedChosen(int position, String option) {
                mSpVideoSpeed.setText(option);
                // Checking the radio button fires the group's listener, which is what applies the
                // speed to the window.
                changeSpeedByPosition(position);
            }

            @Override
            public void onCancel() {
                // 取消后 不选中
                mSpVideoSpeed.setChecked(false);
            }
        });

        if (position != -1) {
            playSpeedChooseFragment.setSelectedPosition(position);
        }

        if (show) {
            playSpeedChooseFragment.show(getChildFragmentManager(), "PlaySpeedChooseFragment");
        }
    }

    private float mVideoSpeed;

    private void changeSpeedByPosition(int position) {
        // Positions 0 to 3 map to 1/4, 1/2, 1 and 2; other positions change nothing. The window
        // speed is set by the radio listener, not here.
        switch (position) {
            case 0:
                mVideoSpeed = 1 / 4.0f;
                mRgVideoSpeed.check(R.id.rb_playback_speed_1_4x);
                break;
            case 1:
                mVideoSpeed = 1 / 2.0f;
                mRgVideoSpeed.check(R.id.rb_playback_speed_1_2x);
                break;
            case 2:
                mVideoSpeed = 1.0f;
                mRgVideoSpeed.check(R.id.rb_playback_speed_1x);
                break;
            case 3:
                mVideoSpeed = 2.0f;
                mRgVideoSpeed.check(R.id.rb_playback_speed_2x);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the label and mVideoSpeed from the radio id, then applies mVideoSpeed to mNewWindow; an
     * unknown id reapplies the value it already had.
     */
    private void changeSpeedById(int id) {
        switch (id) {
            case R.id.rb_playback_speed_1_2x:
                mSpVideoSpeed.setText(R.string.playback_speed_1_2x);
                mVideoSpeed = 1 / 2.0f;
                break;
            case R.id.rb_playback_speed_1x:
                mSpVideoSpeed.setText(R.string.playback_speed_1x);
                mVideoSpeed = 1.0f;
                break;
            case R.id.rb_playback_speed_2x:
                mSpVideoSpeed.setText(R.string.playback_speed_2x);
                mVideoSpeed = 2.0f;
                break;
            case R.id.rb_playback_speed_1_4x:
                mSpVideoSpeed.setText(R.string.playback_speed_1_4x);
                mVideoSpeed = 1 / 4.0f;
                break;
            default:
                break;
        }
        mNewWindow.setSpeed(mVideoSpeed);
    }

    /**
     * Exact float comparison works because the speeds are the same exactly representable literals;
     * any other value maps to the 1x button.
     */
    private int speedToRadioId(float speed) {
        if (speed == 1 / 4.0f) {
            return R.id.rb_playback_speed_1_4x;
        } else if (speed == 1 / 2.0f) {
            return R.id.rb_playback_speed_1_2x;
        } else if (speed == 2) {
            return R.id.rb_playback_speed_2x;
        }
        return R.id.rb_playback_speed_1x;
    }

    /**
     * Shows a speed in both controls without opening the dialog, then writes it to mNewWindow; a
     * speed outside the four steps leaves the controls as they were but is still applied.
     */
    private void changeSpeedView(float speed) {
        if (speed == 1 / 4.0f) {
            showVideoSpeedSpinner(0, false);
            mRgVideoSpeed.check(R.id.rb_playback_speed_1_4x);
            mSpVideoSpeed.setText(R.string.playback_speed_1_4x);
        } else if (speed == 1 / 2.0f) {
            showVideoSpeedSpinner(1, false);
            mRgVideoSpeed.check(R.id.rb_playback_speed_1_2x);
            mSpVideoSpeed.setText(R.string.playback_speed_1_2x);
        } else if (speed == 1) {
            showVideoSpeedSpinner(2, false);
            mRgVideoSpeed.check(R.id.rb_playback_speed_1x);
            mSpVideoSpeed.setText(R.string.playback_speed_1x);
        } else if (speed == 2) {
            showVideoSpeedSpinner(3, false);
            mRgVideoSpeed.check(R.id.rb_playback_speed_2x);
            mSpVideoSpeed.setText(R.string.playback_speed_2x);
        }
        mNewWindow.setSpeed(speed);
    }

    private void menuBarPortrait() {
        // The existing layout params are changed in place; the new width shows on the next layout
        // pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSlMenuList.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    private void menuBarLandscape() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSlMenuList.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The early return avoids replaying the slide-in on a menu that is already visible.
     */
    private void showMenuAnim() {
        if (mSlMenuList.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation show = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_in);
        mSlMenuList.startAnimation(show);
        mSlMenuList.setVisibility(View.VISIBLE);
    }

    private void showSpeedAnim() {
        if (mRgVideoSpeed.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation show = AnimationUtils.loadAnimation(getContext(), R.anim.translate_right_in);
        mRgVideoSpeed.startAnimation(show);
        mRgVideoSpeed.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the grid's playing state, selects the tapped window and opens the channel picker in
     * playback mode with the number of playback slots left. The pick comes back in
     * onActivityResult under request code 1000.
     */
    @Override
    public void onAddChannel(WindowGridAdapter.ViewHolder holder) {
        CheckVideotapeManager.getInstance().savePlayingStatus(mWindowGridLayout);
        mTempHolder = holder;
        mWindowGridLayout.setSelectedChild(mTempHolder.getItemView());
        Intent intent = new Intent(getContext(), ChannelPickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("playback", true);
        //携带可添加回播的数量
        intent.putExtra("residueCount", CheckVideotapeManager.getInstance().getBackResidueCount(holder.getWindow().getChannel()));
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1000:
                if (data != null) {
                    final Channel channel = (Channel) data.getSerializableExtra(ChannelPickerActivity.EXTRA_CHANNEL);
                    // The channel is marked as playing, then queried with the selected window's
                    // range; that window is the one onAddChannel selected.
                    CheckVideotapeManager.getInstance().addPlayingChannel(channel);
                    queryPlaybackVideo(channel, true, null, null);
                }
                break;
        }
    }

    /**
     * Null window and holder make the query result play in the selected window.
     */
    private void queryPlaybackVideo(Channel channel, boolean isStart, MonitorWindowView window, WindowGridAdapter.ViewHolder holder) {
        queryVideos(channel, getSelectedItem().getWindow().getQueryStartTime(), //
                getSelectedItem().getWindow().getQueryEndTime(), isStart, window, holder);
    }

    /**
     * A channel with no resources is looked up first; both paths end in play.
     */
    private void queryVideos(Channel channel, long startTime, long endTime, boolean isStart, MonitorWindowView window, WindowGridAdapter.ViewHolder holder) {
        if (isRequestingVideo) {
            return;
        }
        if (channel.getResources() == null) {
            getResourceAndPlay(channel, startTime, endTime, window, holder);
        } else {
            play(channel, startTime, endTime, window, holder);
        }
    }

    /**
     * Picks a resource by the playback_source preference, where 0 means type IV and anything else
     * SG, and queries its files for the range.
     */
    private void play(final Channel channel, final long beginTime, final long endTime, //
                      final MonitorWindowView monitorWindowView, final WindowGridAdapter.ViewHolder viewHolder) {

        if (channel.getResources() == null) {
            return;
        }
        final Resource[] resources = channel.getResources();
        Resource source = null;
        // Later matches overwrite earlier ones, so the last matching resource is used.
        for (Resource r : resources) {
            if (PreferencesUtils.getInt(getContext(), "playback_source", 0) == 0 ? //
                    "IV".equals(r.getType()) : //
                    "SG".equals(r.getType())) {
                source = r;
            }
        }
        // With no matching resource, play logs and returns before the waiting dialog is shown.
        if (source == null) {
            Log.d(TAG, "start: 没有IV资源");
            return;
        }

        this.isRequestingVideo = false; //
        // The dialog stays up until the query callback hides it.
        this.showWaitingDialog();
        if (PreferencesUtils.getInt(getContext(), "playback_source", 0) == 0) {
            // Preference 0 asks the platform with queryFiles, anything else asks the front end
            // with queryVodFiles; both take the range as int seconds.
            QueryController.queryFiles(source, (int) beginTime, (int) endTime, 0, //
                    new String[1], new QueryFileListener() {
                        @Override
                        public void onFiles(final int error, Resource resource, int count, final List<VideoFileInfo> list) {
                            // The flag and dialog are reset first, and the UI changes are posted
                            // with runOnUiThread.
                            PlayBackFragment.this.isRequestingVideo = false;
                            PlayBackFragment.this.hideWaitingDialog();
                            Log.d(TAG, "平台录像，错误码:" + error + " 数量:" + list.size());
                            runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // An empty list only toasts. Otherwise the target
                                                  // window, the selected one when monitorWindowView is
                                                  // null, is stopped if playing and then given the
                                                  // file list from beginTime to endTime.
                                                  if (list.size() <= 0) {
                                                      ToastUtils.showToast(getContext(), "没有可点播录像");
                                                  } else {
                                                      if (monitorWindowView == null) {
                                                          if (getSelectedItem().getWindow().isPlaying()) {// 播放中
                                                              getSelectedItem().getWindow().stop();
                                                          }
                                                          // 播放
                                                          getSelectedItem().play(channel, list, (int) beginTime, endTime, false);
                                                      } else {
                                                          if (monitorWindowView.isPlaying()) {// 播放中
                                                              monitorWindowView.stop();
                                                          }
                                                          // 播放
                                                          viewHolder.play(channel, list, (int) beginTime, endTime, false);
                                                      }
                                                  }
                                              }
                                          }
                            );
                        }
                    }
            );
        } else {
            QueryController.queryVodFiles(source, (int) beginTime, (int) endTime, 0, //
                    new String[1], new QueryFileListener() {
                        // Same handling as the platform branch; only the log text differs.
                        @Override
                        public void onFiles(final int error, Resource resource, int count, final List<VideoFileInfo> list) {
                            PlayBackFragment.this.isRequestingVideo = false;
                            PlayBackFragment.this.hideWaitingDialog();
                            Log.d(TAG, "前端录像，错误码:" + error + " 数量:" + list.size());
                            runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  if (list.size() <= 0) {
                                                      ToastUtils.showToast(getContext(), "没有可点播录像");
                                                  } else {
                                                      if (monitorWindowView == null) {
                                                          if (getSelectedItem().getWindow().isPlaying()) {// 播放中
                                                              getSelectedItem().getWindow().stop();
                                                          }
                                                          // 播放
                                                          getSelectedItem().play(channel, list, (int) beginTime, endTime, false);
                                                      } else {
                                                          if (monitorWindowView.isPlaying()) {// 播放中
                                                              monitorWindowView.stop();
                                                          }
                                                          // 播放
                                                          viewHolder.play(channel, list, (int) beginTime, endTime, false);
                                                      }
                                                  }
                                              }
                                          }
                            );
                        }
                    }
            );
        }
    }

    // 联网查询获取视频信息
    private void getResourceAndPlay(final Channel channel, final long beginTime, final long endTime, //
                                    final MonitorWindowView monitorWindowView, final WindowGridAdapter.ViewHolder viewHolder) {
        // Wraps the channel-detail query in an Observable with no subscribeOn, so the query starts
        // on the calling thread. The result is observed on the main thread, where a returned
        // channel goes to play and a failure shows a toast.
        Observable.create(new ObservableOnSubscribe<Channel>() {
            @Override
            public void subscribe(final ObservableEmitter<Channel> emitter) throws Exception {
                QueryController.querySingleChannelDetailInfo(channel.getPuid(), channel.getIndex(), new QueryChannelInfoLisenter() {
                    @Override
                    public void onChannel(int errorCode, Channel channel) {
                        // Success needs both an OK code and a channel; otherwise the error code is
                        // put in the message.
                        if (errorCode == SDKError.OK.code() && channel != null) {
                            emitter.onNext(channel);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("查询通道失败: " + errorCode));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Channel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Channel value) {
                        play(value, beginTime, endTime, monitorWindowView, viewHolder);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(BaseApplication.getContext(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 下载进度通知
    final void showNotify(long id, int percent) {
        // A percentage equal to the last one shown is dropped, so the notification is rebuilt only
        // on change; mPercent is shared across all downloads.
        if (mPercent == percent) {
            return;
        }
        mPercent = percent;
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the builder takes a channel id, and the clip's time id is used as
            // that string.
            builder = new Notification.Builder(getContext(), String.valueOf(id));
        } else {
            builder = new Notification.Builder(getContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Below 100 a determinate bar shows the value, e.g. 42 gives a 42-of-100 bar. At 100 or
        // more the bar is removed, and tapping opens ImgManageActivity and clears the
        // notification.
        if (percent < 100) {
            builder.setContentTitle("开始下载").setProgress(100, percent, false)
                    .setContentText(String.format("下载进度%1$s%2$s", Integer.valueOf(percent), "%"));
        } else {
            Intent intent = new Intent(getContext(), ImgManageActivity.class);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 before
            // the new one is made.
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentTitle("下载完成").setProgress(0, 0, false)
                    .setContentText("下载进度100%").setContentIntent(pendingIntent).setAutoCancel(true);
        }
        // The time id cast to int keeps its low 32 bits and serves as the notification id, so
        // updates for one clip replace each other.
        manager.notify((int) id, builder.build());
    }

    public static long sTime;
    /**
     * Time-of-day offsets in seconds from the day start: a start sits at :00 of its minute and an
     * end at :59; the defaults are 0 and 86399.
     */
    private long endSecond, startSecond; // 开始和结束的时间点，单位：秒
    /**
     * Day start in seconds since the epoch, set to today's midnight by initSelectTime or to the
     * date picker's value.
     */
    private long date; // 起始时间，单位秒
    private TextView mTvQueryDate, mTvQuerySecondStart, mTvQuerySecondEnd;
    /**
     * Label texts for today's range, shown for windows without a range of their own.
     */
    private String defaultDay, defaultStartSecond, defaultEndSecond;

    private void getClipVideos() {
    }

    /**
     * Confirming removal of the dragged window abandons the selected window's recording, deleting
     * its file, and posts DragRemoveWindowEvent; cancelling only closes the dialog.
     */
    @Override
    public void onDragDelete() {
        final ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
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

    /**
     * Today's full range goes into the labels as milliseconds, midnight to midnight + 86399999,
     * and into the fields as seconds. For example, date becomes midnight's millis divided by 1000
     * and endSecond becomes 24 * 3600 - 1 = 86399.
     */
    private void initSelectTime() {
        defaultDay = TimeUtils.stampToDateOnlyDate(TimeUtils.getCurrentTime());
        long zeroTime = TimeUtils.getTodayStartTime();
        defaultStartSecond = UnisTimeUtils.stampToSecond(zeroTime);
        defaultEndSecond = UnisTimeUtils.stampToSecond(zeroTime + 24 * 60 * 60 * 1000 - 1);

        mTvQueryDate.setText(defaultDay);
        mTvQuerySecondStart.setText(defaultStartSecond);
        mTvQuerySecondEnd.setText(defaultEndSecond);

        date = zeroTime / 1000;
        startSecond = 0;
        endSecond = 24 * 3600 - 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkResumeEvent event) {
        // Restored connectivity resumes playback through the adapter.
        mAdapter.resumePlayBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkBreakEvent event) {
        // On network loss every recording window is stopped, not only the selected one, and its
        // file is kept or deleted by the usual validity check; the record box is unchecked along
        // the way.
        List<WindowGridAdapter.ViewHolder> holders = mAdapter.getHolderList();
        for (WindowGridAdapter.ViewHolder holder : holders) {
            if (holder.getWindow().isRecording()) {
                if (mCbRecord.isChecked()) {
                    mCbRecord.setChecked(false);
                }
                stopRecord(holder);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckMoreBackEvent event) {
        // Grid size follows the number of playing entries: 1 gives 1 window, 2 to 4 give 4, more
        // than 4 give 9. An empty list keeps the layout, but rePlay still stops everything.
        List<PlayBean> list = CheckVideotapeManager.getInstance().getPlayingList();
        int size = list.size();
        //分割窗口
        if (size > 1 && size <= 4) {
            switchWindowCount(4);
        } else if (size == 1) {
            switchWindowCount(1);
        } else if (size > 4) {
            switchWindowCount(9);
        }
        rePlay(list);
    }

    private void rePlay(final List<PlayBean> list) {
        // Stops every window, then posts to the grid so the replay runs after the new layout.
        // Entry i goes to child i, using that child window's own stored range.
        mAdapter.stopAll();
        mWindowGridLayout.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    WindowGridAdapter.ViewHolder holder = (WindowGridAdapter.ViewHolder) mWindowGridLayout.getChildAt(i).getTag();
                    MonitorWindowView window = holder.getWindow();
                    // Passing the child's window and holder makes the result play there instead of
                    // in the selection.
                    queryVideos(list.get(i).getChannel(), window.getQueryStartTime(), window.getQueryEndTime(), true, window, holder);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOutEvent event) {
        // Logging out stops every window.
        mAdapter.stopAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppStateEvent event) {
        List<PlayBean> list = CheckVideotapeManager.getInstance().getPlayingList();
        // Coming to the foreground replays the saved list; going to the background first saves the
        // playing state, then stops every window.
        if (event.isShow()) {
            rePlay(list);
        } else {
            CheckVideotapeManager.getInstance().savePlayingStatus(mWindowGridLayout);
            mAdapter.stopAll();
        }
    }
}
