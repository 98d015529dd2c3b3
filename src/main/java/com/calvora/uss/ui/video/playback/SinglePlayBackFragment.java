/*
 * Plays one channel's recordings in a single grid window for a picked day and time range, and
 * records what is playing to an mp4 file. The fields date, startSecond and endSecond hold the pick
 * as a day start in epoch seconds plus offsets into that day. Each picker writes them and calls
 * onDateChange, which checks the range and calls queryPlaybackVideo; that stores the range on the
 * window and hands it to queryVideos. The record checkbox drives an RxJava stream whose disposable
 * is kept so the stop paths can cancel it. The speed radio group and speed chooser are kept in
 * step, and both refuse changes while recording. showNotify draws download progress notifications,
 * and EventBus network events resume playback or stop every recording.
 */
package com.calvora.uss.ui.video.playback;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.Model.VideoFileInfo;
import com.garroto.vmssdk.listener.QueryFileListener;
import com.garroto.vmssdk.listener.RecordVideoListener;
import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.events.NetworkBreakEvent;
import com.calvora.uss.events.NetworkResumeEvent;
import com.calvora.uss.ui.more.image.ImgManageActivity;
import com.calvora.uss.ui.video.BaseVideoFragment;
import com.calvora.uss.ui.video.TimePickerDialog;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter.ViewHolder;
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
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SinglePlayBackFragment extends BaseVideoFragment {
    /**
     * Request code handled by onPermissionsGranted; only this code leads to getClipVideos.
     */
    private static final int REQUEST_RECORD_VIDEO = 400;
    @BindView(R.id.cb_record)
    CheckBox mCbRecord;
    @BindView(R.id.iv_video_start)
    ImageView mIvVideoStart;
    @BindView(R.id.iv_video_stop)
    ImageView mIvVideoStop;
    @BindView(R.id.rg_video_speed)
    RadioGroup mRgVideoSpeed;
    @BindView(R.id.cb_video_speed)
    CheckBox mSpVideoSpeed;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    private TextView mTvQuerySecondStart;
    private TextView mTvQuerySecondEnd;
    private TextView mTvQueryDate;
    public static long sTime;

    private String defaultDay;
    private String defaultStartSecond;
    private String defaultEndSecond;

    // 当前选中的时间
    private long date;
    /**
     * These are offsets in seconds into the day held by date, which is the day's start in epoch
     * seconds; each runs from 0 to 86399. A query covers date + startSecond through date +
     * endSecond, and the end picker always lands on second 59 of a minute.
     */
    private long startSecond;
    private long endSecond;

    /**
     * Set when a file query is sent and cleared only in its listener; queryVideos drops any new
     * query while it is set.
     */
    private boolean isRequestingVideo = false;
    /**
     * Epoch milliseconds from the "query_time" argument. -1 means none was given, and then the
     * fragment opens on today's full day.
     */
    private Long queryTime = -1L;
    /**
     * Last speed chosen through either speed control, applied to the selected window at the end of
     * changeSpeedById and changeSpeedByPosition.
     */
    private float mVideoSpeed;
    private PlaySpeedChooseFragment playSpeedChooseFragment;

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Set when a recording stream is subscribed and cleared by the stop and error paths; while it
     * is set, the pause and stop buttons ask for confirmation.
     */
    private boolean isRecording;

    Channel mChannel;
    /**
     * Disposable of the latest recording stream. Disposing it in the stop paths marks the emitter
     * disposed, so a late onErr from the window is ignored.
     */
    private Disposable mDisposable;

    public static final int REQUEST_TIME_PICK_CODE = 2000;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_single_playback, container, false);

        mTvQueryDate = mView.findViewById(R.id.tv_time_date);
        mTvQuerySecondStart = mView.findViewById(R.id.tv_time_second_start);
        mTvQuerySecondEnd = mView.findViewById(R.id.tv_time_second_end);

        // Opens the day picker, seeded with the selected window's stored query start when it has
        // one. The chosen value, in seconds, replaces date, and the query is rerun with the
        // current start and end offsets.
        mTvQueryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog choiceDialog = new TimePickerDialog();
                choiceDialog.show(getChildFragmentManager(), "TimePickDialog");
                if (getSelectedItem().getWindow().getQueryStartTime() > 0) {
                    choiceDialog.setOldTime(getSelectedItem().getWindow().getQueryStartTime());
                }
                choiceDialog.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long start) {
                        date = start;
                        String timeTv = TimeUtils.stampToDateOnlyDate(start * 1000);
                        mTvQueryDate.setText(timeTv);
                        onDateChange();
                    }
                });
            }
        });

        mTvQuerySecondStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomTimePickerFragment mTimePickerFragment = new BottomTimePickerFragment();
                // Seeds the picker from startSecond: for 5430 s the hour is 5430 / 3600 = 1 and
                // the minute is (5430 - 3600) / 60 = 30.
                mTimePickerFragment.setHour((int) (startSecond / 3600));
                mTimePickerFragment.setMinu((int) (startSecond - (startSecond / 3600) * 3600) / 60);
                mTimePickerFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onTimePickListener(int hour, int minu) {
                        // The start always lands on second 0 of the picked minute, so 09:05 gives
                        // 32700. If it passes endSecond, the end moves to second 59 of the same
                        // minute (32759), so the range stays one minute wide instead of empty.
                        startSecond = hour * 3600 + minu * 60;
                        String hourText = hour + "";
                        String minuText = minu + "";
                        // Pads single digits so hour 9 and minute 5 show as 09:05:00.
                        if (hour < 10) {
                            hourText = "0" + hour;
                        }
                        if (minu < 10) {
                            minuText = "0" + minuText;
                        }
                        mTvQuerySecondStart.setText(hourText + ":" + minuText + ":00");
                        if (startSecond > endSecond) {
                            endSecond = startSecond + 59;
                            mTvQuerySecondEnd.setText(hourText + ":" + minuText + ":59");
                        }
                        // Reruns the query on every pick; onDateChange refuses empty or future
                        // ranges before querying.
                        onDateChange();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mTimePickerFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
            }
        });

        mTvQuerySecondEnd.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                BottomTimePickerFragment mTimePickerFragment = new BottomTimePickerFragment();
                // For endSecond 86399 this gives hour 23 and minute 59, because the integer
                // division drops the extra 59 seconds.
                mTimePickerFragment.setHour((int) (endSecond / 3600));
                mTimePickerFragment.setMinu((int) (endSecond - (endSecond / 3600) * 3600) / 60);
                mTimePickerFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimePickListener(int hour, int minu) {
                        // The end always covers the picked minute through its second 59, so 09:05
                        // gives 32759. If that falls before startSecond, the start is pulled back
                        // to second 0 of the same minute (32700), which keeps the range non-empty.
                        endSecond = hour * 3600 + minu * 60 + 59;
                        String hourText = hour + "";
                        String minuText = minu + "";
                        if (hour < 10) {
                            hourText = "0" + hour;
                        }
                        if (minu < 10) {
                            minuText = "0" + minuText;
                        }
                        mTvQuerySecondEnd.setText(hourText + ":" + minuText + ":59");
                        if (endSecond < startSecond) {
                            startSecond = hour * 3600 + minu * 60;
                            mTvQuerySecondStart.setText(hourText + ":" + minuText + ":00");
                        }
                        onDateChange();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mTimePickerFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWindowGridLayout.setNoDrag(true);

        // 读取传入的参数
        initData();

        // Defaults for the labels when the selected window has no stored query: today, from the
        // start of the day to its last millisecond (start + 86,400,000 - 1 ms).
        long now = TimeUtils.getCurrentTime();
        defaultDay = TimeUtils.stampToDateOnlyDate(now);
        long startTime = TimeUtils.getTodayStartTime();
        defaultStartSecond = UnisTimeUtils.stampToSecond(startTime);
        defaultEndSecond = UnisTimeUtils.stampToSecond(startTime + 86400000L - 1L);

        mTvQueryDate.setText(defaultDay);
        mTvQuerySecondStart.setText(defaultStartSecond);
        mTvQuerySecondEnd.setText(defaultEndSecond);
        // date is kept in seconds, while the time helpers return milliseconds. startSecond 0 and
        // endSecond 86399 cover the whole day.
        date = startTime / 1000;
        startSecond = 0;
        endSecond = 86399;

        // 速度初始化并显示
        mRgVideoSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every change to the radio group passes through here, including this fragment's
                // own check calls. With nothing playing it snaps back to 1x. While recording it
                // snaps back to the button for the window's current speed, so a recording keeps
                // its speed. Otherwise the new speed is applied.
                if (!getSelectedItem().getWindow().isPlaying()) {
                    Toast.makeText(getContext(), "没有视频播放", Toast.LENGTH_SHORT).show();
                    mRgVideoSpeed.check(R.id.rb_speed_1x);
                    return;
                }
                if (getSelectedItem().getWindow().isRecording()) {
                    int currentId = speedToRadioId(getSelectedWindow().getSpeed());
                    if (checkedId != currentId) {
                        Toast.makeText(getContext(), "录像过程中无法切换播放速度", Toast.LENGTH_SHORT).show();
                        mRgVideoSpeed.check(currentId);
                    }
                    return;
                }
                changeSpeedById(checkedId);
            }
        });
        // 横竖切换
        if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
            showPortrait();
        } else {
            showLandscape();
        }
        // 按钮可点击性
        mIvVideoStart.setEnabled(false);
        // Both buttons stay disabled until onSelectedChanged or onChannelStart sees a channel in
        // the selected window.
        mIvVideoStop.setEnabled(false);
        // 一格模式
        switchWindowCount(1);
        // Switches to one window and keeps its holder in mTempHolder, with setAbleClick(false)
        // applied to it.
        mTempHolder = getSelectedItem();
        mTempHolder.setAbleClick(false);

        mTvChannelPick.setVisibility(View.GONE);

        // 传入了通道时直接查询录像
        if (mChannel != null) {
            // Derives the local day start and offset from queryTime. The start is placed 10 s
            // before that moment, or at 0 if the moment lies before date. The raw offset ignores
            // daylight saving.
            if (queryTime != -1) {
                // Example with a raw offset of 3,600,000 ms and queryTime 90,000,000 ms:
                // 93,600,000 / 86,400,000 = 1, and 1 × 86,400,000 minus the offset is 82,800,000,
                // so date = 82,800 s. The moment lies 90,000 - 82,800 = 7,200 s into that day, and
                // startSecond becomes 7,190.
                date = ((queryTime + TimeZone.getDefault().getRawOffset()) / 86400000L * 86400000L) - TimeZone.getDefault().getRawOffset();
                date = date / 1000;
                if (queryTime / 1000 - date < 0L) {
                    startSecond = 0;
                } else {
                    startSecond = queryTime / 1000 - date - 10;
                }
                // The end stays at the day's last second, so playback runs from just before the
                // moment to the end of that day.
                endSecond = 86399;
                String timeTv = TimeUtils.stampToDateOnlyDate(date * 1000);
                mTvQueryDate.setText(timeTv);
                mTvQuerySecondStart.setText(UnisTimeUtils.stampToSecond((date + startSecond) * 1000));
                mTvQuerySecondEnd.setText(UnisTimeUtils.stampToSecond((date + endSecond) * 1000));
            }
            // Runs only with a channel argument. Without one, onDateChange also returns early, so
            // no query runs.
            queryPlaybackVideo(mChannel, true);
        }
    }

    /**
     * Reads the "channel" Serializable and an optional "query_time" string of epoch milliseconds.
     * Long.parseLong throws NumberFormatException for a non-numeric, non-empty value. An absent or
     * empty value leaves queryTime at -1.
     */
    private void initData() {
        if (getArguments() != null) {
            mChannel = (Channel) getArguments().getSerializable("channel");
            if (!TextUtils.isEmpty(getArguments().getString("query_time"))) {
                queryTime = Long.parseLong(getArguments().getString("query_time"));
            }
        }
    }

    /**
     * Mirrors the newly selected window into the controls. The buttons enable only when it has a
     * channel, and the record box follows its recording state. The time labels show its stored
     * range (epoch seconds, times 1000 for formatting), or today's defaults when the start is 0 or
     * less. Only the labels change; date, startSecond and endSecond keep the last pick.
     */
    @Override
    protected void onSelectedChanged(MonitorWindowView lastWindow, MonitorWindowView currentWindow) {
        super.onSelectedChanged(lastWindow, currentWindow);
        boolean isPlaying = currentWindow.isPlaying();
        if (currentWindow.getChannel() != null) {
            mIvVideoStart.setEnabled(true);
            mIvVideoStart.setSelected(isPlaying);
            mIvVideoStop.setEnabled(true);
        } else {
            mIvVideoStart.setEnabled(false);
            mIvVideoStop.setEnabled(false);
        }
        mCbRecord.setChecked(currentWindow.isRecording());
        // changeSpeedView does nothing until the speed chooser has been built once.
        changeSpeedView(currentWindow.getSpeed());
        if (currentWindow.getQueryStartTime() > 0) {
            String date = TimeUtils.stampToDateOnlyDate(currentWindow.getQueryStartTime() * 1000);
            String startSecond = UnisTimeUtils.stampToSecond(currentWindow.getQueryStartTime() * 1000);
            String endSecond = UnisTimeUtils.stampToSecond(currentWindow.getQueryEndTime() * 1000);
            mTvQueryDate.setText(date);
            mTvQuerySecondStart.setText(startSecond);
            mTvQuerySecondEnd.setText(endSecond);
        } else {
            mTvQueryDate.setText(defaultDay);
            mTvQuerySecondStart.setText(defaultStartSecond);
            mTvQuerySecondEnd.setText(defaultEndSecond);
        }
    }

    @OnClick({R.id.iv_video_start, R.id.iv_video_stop, R.id.cb_video_speed})
    void onViewClicked(View view) {
        final WindowGridAdapter.ViewHolder holder = getSelectedItem();
        switch (view.getId()) {
            case R.id.iv_video_start:
                // 获取视频窗口
                final MonitorWindowView window = holder.getWindow();
                // Pauses a playing window or resumes a paused one; other states are ignored.
                // Pausing while recording asks first, because confirming discards the recording
                // through deleteRecord, which deletes the file instead of keeping it.
                if (window.getState() == MonitorWindowView.STATE_PLAYING) {
                    // 正在播放，暂停
                    if (isRecording) {
                        final ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
                        dialog.setTvTips("暂停后，将无法保存录像文件");
                        dialog.setMessage("录像中，是否确认暂停播放");
                        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                // The box may have been cleared while the dialog was open; only a
                                // still-checked box leads to the discard and pause.
                                if (mCbRecord.isChecked()) {
                                    mCbRecord.setChecked(false);
                                    deleteRecord();
                                    mIvVideoStart.setSelected(false);
                                    window.pause();
                                    window.setSinglePause(true);
                                }
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                                // Cancelling keeps the recording, so the record box is set back to
                                // checked.
                                mCbRecord.setChecked(true);
                            }
                        });
                        dialog.show(getChildFragmentManager());
                    } else {
                        if (mCbRecord.isChecked()) {
                            mCbRecord.setChecked(false);
                        }
                        mIvVideoStart.setSelected(false);
                        window.pause();
                        // The single-pause flag set here is cleared again by the resume branch.
                        window.setSinglePause(true);
                    }
                } else if (window.getState() == MonitorWindowView.STATE_PAUSED) {
                    // 正在暂停，恢复
                    mIvVideoStart.setSelected(true);
                    window.resume();

                    window.setSinglePause(false);
                }

                break;
            case R.id.cb_video_speed:
                // 播放速率

                if (!getSelectedItem().getWindow().isPlaying()) {
                    // The speed chooser opens only for a playing window that is not recording;
                    // otherwise the checkbox is cleared at once so it does not stay checked.
                    mSpVideoSpeed.setChecked(false);
                    return;
                }
                if (getSelectedItem().getWindow().isRecording()) {
                    mSpVideoSpeed.setChecked(false);
                    ToastUtils.showToast(getContext(), "录像过程中无法切换播放速度");
                    return;
                }
                // -1 leaves the chooser with no preselected position.
                showVideoSpeedSpinner(-1, true);
                break;
            case R.id.iv_video_stop:
                // Stopping while recording asks first. Confirming discards the recording file
                // through deleteRecord, sets the speed back to 1x and resets the window.
                // Cancelling puts the record box back.
                if (isRecording) {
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

                                getSelectedWindow().setSpeed(1);
                                mRgVideoSpeed.check(R.id.rb_speed_1x);

                                holder.resetWindow();
                                getSelectedItem().setImgAddChannelVisible(false);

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
                    if (mCbRecord.isChecked()) {
                        mCbRecord.setChecked(false);
                    }
                    if (mCbAudio.isChecked()) {
                        mCbAudio.setChecked(false);

                    }
                    if (mCbEnlarge.isChecked()) {
                        mCbEnlarge.setChecked(false);
                    }

                    // Speed goes back to 1 on the window and on the radio group before the window
                    // is reset; the check call also passes through the radio listener.
                    getSelectedWindow().setSpeed(1);
                    mRgVideoSpeed.check(R.id.rb_speed_1x);

                    holder.resetWindow();
                    getSelectedItem().setImgAddChannelVisible(false);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.cb_record})
    void onRecord() {
        // When isPause is set, the click returns and the box keeps whatever state the click gave
        // it. The next guards undo the click by unchecking the box: no channel, playing at a speed
        // other than 1, or paused. Once they pass, the box's new state chooses start or stop.
        if (isPause) {
            return;
        }
        // 没有视频
        if (getSelectedWindow().getChannel() == null) {
            Toast.makeText(getContext(), R.string.empty_video, Toast.LENGTH_SHORT).show();
            mCbRecord.setChecked(false);
            return;
        }
        // 播放速率不正常
        if (getSelectedItem().getWindow().isPlaying()
                && getSelectedItem().getWindow().getSpeed() != 1) {
            ToastUtils.showToast(getContext(), "请先切换至正常播放速度");
            mCbRecord.setChecked(false);
            return;
        }
        // 已暂停
        if (getSelectedItem().getWindow().getState() == MonitorWindowView.STATE_PAUSED) {
            ToastUtils.showToast(getContext(), "请先将视频暂停状态切换至播放");
            mCbRecord.setChecked(false);
            return;
        }
        if (mCbRecord.isChecked()) {
            startRecord();
        } else {
            stopRecord();
        }

    }

    private void startRecord() {

        final ViewHolder holder = getSelectedItem();
        if (holder.getWindow().getChannel() == null) {
            ToastUtils.showToast(getContext(), R.string.empty_video);
            mCbRecord.setChecked(false);
            return;
        }
        // File creation and startRecord run on an io thread. onSubscribe runs first on the calling
        // thread, so the record indicator, the toast and isRecording = true come before the file
        // exists. Failures go through the emitter and reach onError on the main thread.
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            File videoDir = new File(StorageConstant.VIDEO_DIR);
            if (!videoDir.exists() && !videoDir.mkdirs()) {
                emitter.onError(new Throwable(getString(R.string.vms_record_error)));
                return;
            }
            File file;
            // Each recording gets a new file named from the current time by DateUtils.TIME_FORMAT.
            // createNewFile returns false if that name already exists, and that fails the start.
            file = new File(videoDir, DateUtils.TIME_FORMAT.format(new Date()) + ".mp4");
            if (!file.createNewFile()) {
                emitter.onError(new Throwable(getString(R.string.vms_record_error)));
                return;
            }
            // The file is stored on the window so the stop paths can find it and keep or delete
            // it.
            holder.getWindow().setFile(file);
            holder.getWindow()
                    .startRecord(holder.getWindow().getFile().getAbsolutePath(), new
                            RecordVideoListener() {
                                @Override
                                public void onErr(int error) {
                                    if (!emitter.isDisposed()) {
                                        // Deletes the file only when onStartSuccess never ran; the
                                        // timerTaskStart flag tells the two cases apart.
                                        if (!holder.getWindow().isTimerTaskStart()) {
                                            SaveUtil.deleteFile(file);
                                        }
                                        emitter.onError(new Throwable(String.valueOf(error)));
                                    }
                                }

                                @Override
                                public void onStartSuccess() {
                                    // The flag keeps repeated start callbacks from starting the
                                    // timer twice; every stop path clears it.
                                    if (!holder.getWindow().isTimerTaskStart()) {
                                        holder.timerStart();
                                        holder.getWindow().setTimerTaskStart(true);
                                    }
                                }

                                @Override
                                public void onRecord(int length) {
                                }
                            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        holder.showRecord();
                        ToastUtils.showToast(getContext(), R.string.vms_record_start);
                        // The disposable goes both into the base's collection through
                        // putDisposable and into mDisposable, which the stop paths dispose.
                        putDisposable(d);
                        mDisposable = d;
                        isRecording = true;
                    }

                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the file first makes stopRecord skip both the media scan and
                        // the delete for a failed start; onErr deletes a failed start's file.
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
     * Discards the current recording. If the window reports it stopped and holds a file, the file
     * is deleted and isRecording cleared. The timer is cancelled and the stream disposed in every
     * case, so a later onErr finds the emitter disposed.
     */
    public void deleteRecord() {
        ViewHolder holder = getSelectedItem();
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            File file = holder.getWindow().getFile();
            SaveUtil.deleteFile(file);
            isRecording = false;
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Ends the selected window's recording. If isRealVideoFile accepts the file, it is kept and
     * the media store updated; otherwise it is deleted and a failure toast shown. isRecording is
     * cleared only when the window's stopRecord returned true and a file was set.
     */
    private void stopRecord() {

        ViewHolder holder = getSelectedItem();
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            File file = holder.getWindow().getFile();
            if (isRealVideoFile(file)) {
                Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT)
                        .show();
                FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
            } else {
                SaveUtil.deleteFile(file);
                Toast.makeText(getContext(), R.string.vms_record_failed, Toast.LENGTH_SHORT)
                        .show();
            }
            isRecording = false;
        }
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Same as stopRecord() but for any holder. Used on network break, and it clears isRecording.
     */
    private void stopRecord(ViewHolder holder) {
        holder.hideRecord();
        if (holder.getWindow().stopRecord() && holder.getWindow().getFile() != null) {
            File file = holder.getWindow().getFile();
            if (isRealVideoFile(file)) {
                Toast.makeText(getContext(), R.string.vms_record_success, Toast.LENGTH_SHORT)
                        .show();
                FileUtils.updateMedia(getContext(), holder.getWindow().getFile());
            } else {
                SaveUtil.deleteFile(file);
                Toast.makeText(getContext(), R.string.vms_record_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
        isRecording = false;
        holder.getWindow().setTimerTaskStart(false);
        holder.timerCancel();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Only the selected holder drives the buttons; events from any other holder are ignored.
     */
    @Override
    public void onChannelStart(final ViewHolder holder) {
        if (getSelectedItem() == holder) {
            mIvVideoStart.setEnabled(true);
            mIvVideoStop.setEnabled(true);
            mIvVideoStart.setSelected(true);
        }
    }

    @Override
    public void onChannelStop(final ViewHolder holder) {
        // When the selected holder's channel stops, both buttons are disabled and mCbEnlarge is
        // unchecked.
        if (getSelectedItem() == holder) {
            mIvVideoStart.setEnabled(false);
            mIvVideoStop.setEnabled(false);
            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setChecked(false);
            }
        }
    }

    /**
     * Gives each started holder a callback that ends playback when the range is used up. Progress
     * at 1 or a completion stops the window and zeroes its stored query times, so
     * onSelectedChanged falls back to today's defaults. Then the holder is reset.
     */
    @Override
    public void onAfterStart(final ViewHolder holder) {
        holder.getWindow().setPlayBackCallBack(new MonitorWindowView.PlayBackCallBack() {
            @Override
            public void onProgress(float progress, long pos) {
                if (progress >= 1) {
                    holder.getWindow().stop();
                    holder.getWindow().setQueryEndTime(0);
                    holder.getWindow().setQueryStartTime(0);
                    holder.resetWindow();
                }
            }

            @Override
            public void onCompletion() {
                holder.getWindow().stop();
                holder.getWindow().setQueryEndTime(0);
                holder.getWindow().setQueryStartTime(0);
                holder.resetWindow();
            }
        });
    }

    @Override
    public void showPortrait() {
        super.showPortrait();
        //设置竖屏工具栏显示
        switchIconControl(true);
        //menu 背景
        menuBarPortrait();
        // The speed radio group shows only in landscape; portrait uses the chooser dialog opened
        // from mSpVideoSpeed.
        mTvChannelPick.setVisibility(View.GONE);
        mRgVideoSpeed.setVisibility(View.GONE);
    }

    @Override
    public void showLandscape() {
        super.showLandscape();
        //设置横屏工具栏显示
        switchIconControl(false);
        //横屏时关闭倍速选择框
        if (playSpeedChooseFragment != null && playSpeedChooseFragment.isVisible()) {
            playSpeedChooseFragment.dismiss();
        }
        //menu 背景
        menuBarLandscape();
        // The radio group handles speed choice in landscape, and the menu hides after a delay.
        mRgVideoSpeed.setVisibility(View.VISIBLE);
        //延时隐藏菜单
        hideMenuDelay();
    }

    /**
     * Swaps the record and cancel icons and text colours between the portrait and landscape sets;
     * the channel picker stays hidden in both.
     */
    private void switchIconControl(boolean isVertical) {
        mTvChannelPick.setVisibility(View.GONE);
        if (isVertical) {
            mCbRecord.setCompoundDrawables(null, recordPortrait, null, null);
            mTvCancel.setCompoundDrawables(null, cancelPortrait, null, null);
            mCbRecord.setTextColor(getResources().getColor(R.color.text_primary));
            mTvCancel.setTextColor(getResources().getColor(R.color.text_primary));
        } else {
            mCbRecord.setCompoundDrawables(null, recordLandscape, null, null);
            mTvCancel.setCompoundDrawables(null, cancelLandscape, null, null);
            mCbRecord.setTextColor(getResources().getColor(R.color.white));
            mTvCancel.setTextColor(getResources().getColor(R.color.white));

        }
    }


    /**
     * Shows the bottom menu and the speed radio group, each only if not already visible, then
     * schedules hiding.
     */
    @Override
    protected void startShowLandscapeAnim() {
        showMenuAnim();
        showSpeedAnim();
        hideMenuDelay();
    }

    @Override
    protected boolean startHideLandscapeAnim() {
        // The menu stays up while the record box is checked or when the radio group is already
        // hidden. The group slides out, and true is returned, only when the base class also hid
        // its part.
        if (!mCbRecord.isChecked() && mRgVideoSpeed.getVisibility() != View.GONE) {
            if (super.startHideLandscapeAnim()) {
                mRgVideoSpeed.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.translate_right_out));
                mRgVideoSpeed.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }


    /**
     * 显示倍速选择框
     */
    private void showVideoSpeedSpinner(int nowIndex, boolean isShow) {
        // A new chooser is built on each call and replaces the field. With isShow false it is only
        // prepared with nowIndex selected, so changeSpeedView can keep its selection in step
        // without showing it. Positions 0 to 3 map to 0.25x, 0.5x, 1x and 2x in
        // changeSpeedByPosition.
        String[] optionItem = getResources().getStringArray(R.array.spinner_video_speed);
        playSpeedChooseFragment = new PlaySpeedChooseFragment();
        playSpeedChooseFragment.setOptionList(Arrays.asList(optionItem));
        playSpeedChooseFragment.setListener(new PlaySpeedChooseFragment.OnPlaySpeedChosenListener() {
            @Override
            public void onSpeedChosen(int position, String speedText) {
                // The chosen text goes on the checkbox, and the position sets the speed and the
                // matching radio button.
                mSpVideoSpeed.setText(speedText);
                changeSpeedByPosition(position);
            }

            @Override
            public void onCancel() {
                mSpVideoSpeed.setChecked(false);
            }
        });
        if (nowIndex != -1) {
            playSpeedChooseFragment.setSelectedPosition(nowIndex);
        }
        if (isShow) {
            playSpeedChooseFragment.show(getChildFragmentManager(), "PlaySpeedChooseFragment");
        }
    }

    /**
     * Maps a chooser position to a speed and checks the matching radio button; position 3 gives
     * 2x. An unknown position leaves mVideoSpeed as it was, and that value is still applied. A
     * changed check may also reach the radio listener, which applies the same speed through
     * changeSpeedById.
     */
    private void changeSpeedByPosition(int position) {
        switch (position) {
            case 0:
                mVideoSpeed = 0.25f;
                mRgVideoSpeed.check(R.id.rb_speed_1_4x);
                break;
            case 1:
                mVideoSpeed = 0.5f;
                mRgVideoSpeed.check(R.id.rb_speed_1_2x);
                break;
            case 2:
                mVideoSpeed = 1f;
                mRgVideoSpeed.check(R.id.rb_speed_1x);
                break;
            case 3:
                mVideoSpeed = 2f;
                mRgVideoSpeed.check(R.id.rb_speed_2x);
                break;
            default:
        }
        getSelectedWindow().setSpeed(mVideoSpeed);
    }


    /**
     * Maps a radio button id to the checkbox label and a speed, then applies the speed to the
     * selected window; an unknown id reapplies the previous mVideoSpeed.
     */
    private void changeSpeedById(int id) {
        switch (id) {
            case R.id.rb_speed_1x:
                mSpVideoSpeed.setText(R.string.playback_speed_1x);
                mVideoSpeed = 1f;
                break;
            case R.id.rb_speed_1_2x:
                mSpVideoSpeed.setText(R.string.playback_speed_1_2x);
                mVideoSpeed = 0.5f;
                break;
            case R.id.rb_speed_1_4x:
                mSpVideoSpeed.setText(R.string.playback_speed_1_4x);
                mVideoSpeed = 0.25f;
                break;
            case R.id.rb_speed_2x:
                mSpVideoSpeed.setText(R.string.playback_speed_2x);
                mVideoSpeed = 2f;
                break;
            default:
        }
        getSelectedWindow().setSpeed(mVideoSpeed);
    }

    /**
     * Exact float comparison works because 0.25, 0.5 and 2 are exactly representable. Any other
     * speed, 1 included, maps to the 1x button.
     */
    private int speedToRadioId(float speed) {
        if (speed == 0.25f) {
            return R.id.rb_speed_1_4x;
        } else if (speed == 0.5f) {
            return R.id.rb_speed_1_2x;
        } else if (speed == 2f) {
            return R.id.rb_speed_2x;
        }
        return R.id.rb_speed_1x;
    }

    /**
     * Brings both speed controls to the given speed without showing the chooser. Nothing changes
     * until the chooser has been built once, or for a speed outside the four steps.
     */
    private void changeSpeedView(float speed) {
        if (playSpeedChooseFragment == null) {
            return;
        }
        if (speed == 0.25f) {
            showVideoSpeedSpinner(0, false);
            mRgVideoSpeed.check(R.id.rb_speed_1_4x);
        } else if (speed == 0.5f) {
            showVideoSpeedSpinner(1, false);
            mRgVideoSpeed.check(R.id.rb_speed_1_2x);
        } else if (speed == 1f) {
            showVideoSpeedSpinner(2, false);
            mRgVideoSpeed.check(R.id.rb_speed_1x);
        } else if (speed == 2f) {
            showVideoSpeedSpinner(3, false);
            mRgVideoSpeed.check(R.id.rb_speed_2x);
        }
    }

    private void menuBarPortrait() {
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) mSlMenuList.getLayoutParams();
        // The menu spans the full width in portrait; landscape sets it to wrap its content.
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    private void menuBarLandscape() {
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) mSlMenuList.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    private void showMenuAnim() {
        // Returns early when the menu is already visible, so the slide-in does not replay.
        if (mSlMenuList.getVisibility() == View.VISIBLE) {
            return;
        }
        mSlMenuList.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.translate_bottom_in));
        mSlMenuList.setVisibility(View.VISIBLE);
    }

    private void showSpeedAnim() {
        if (mRgVideoSpeed.getVisibility() == View.VISIBLE) {
            return;
        }
        mRgVideoSpeed.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.translate_right_in));
        mRgVideoSpeed.setVisibility(View.VISIBLE);
    }

    private void onDateChange() {
        // Without a channel argument there is nothing to query, so picks change only the labels.
        if (mChannel == null) {
            return;
        }
        // 播放中需要停止
        if (getSelectedItem().getWindow().isPlaying()) {
            // A playing window is reset before the range is checked, so even a refused pick ends
            // the current playback.
            getSelectedItem().resetWindow();
        }
        // Start of the new range in epoch seconds. For day start D and startSecond 3600, the range
        // begins one hour into day D. A start later than the current time in seconds has no
        // recordings and is refused below.
        long channelQueryTime = startSecond + date;
        // A start equal to or after the end gives an empty range, which gets a toast instead of a
        // query.
        if (startSecond >= endSecond) {
            if (getSelectedWindow().isPlaying()) {
                if (getSelectedWindow().mMediaPlayer != null) {
                    getSelectedWindow().mMediaPlayer.stop();
                    getSelectedWindow().mRecording = false;
                    getSelectedWindow().mState = MonitorWindowView.STATE_IDLE;
                    getSelectedItem().setImgAddChannelVisible(false);
                }
            }
            Toast.makeText(getContext(), "没有可点播录像", Toast.LENGTH_SHORT)
                    .show();
        } else if (channelQueryTime > System.currentTimeMillis() / 1000) {
            if (getSelectedWindow().isPlaying()) {
                if (getSelectedWindow().mMediaPlayer != null) {
                    getSelectedWindow().mMediaPlayer.stop();
                    getSelectedWindow().mRecording = false;
                    getSelectedWindow().mState = MonitorWindowView.STATE_IDLE;
                    getSelectedItem().setImgAddChannelVisible(false);
                }
            }
            Toast.makeText(getContext(), "没有可点播录像", Toast.LENGTH_SHORT)
                    .show();
        } else {
            queryPlaybackVideo(mChannel, false);
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Only REQUEST_RECORD_VIDEO is handled here; other codes reach only the base class.
        if (requestCode == REQUEST_RECORD_VIDEO) {
            getClipVideos();
        }
    }


    private void getClipVideos() {
    }

    /**
     * 点播录像
     */
    private void queryPlaybackVideo(Channel channel, boolean isFirstPlay) {
        // The range is stored on the selected window before querying; onSelectedChanged, the day
        // picker and onAfterStart read or clear it there.
        long channelQueryStartTime = date + startSecond;
        long channelQueryEndTime = date + endSecond;
        getSelectedItem().getWindow().setQueryStartTime(channelQueryStartTime);
        getSelectedItem().getWindow().setQueryEndTime(channelQueryEndTime);

        queryVideos(channel, getSelectedItem().getWindow().getQueryStartTime(),
                getSelectedItem().getWindow().getQueryEndTime(), isFirstPlay);
    }

    /**
     * 查询录像
     */
    private void queryVideos(final Channel channel, final long queryStartTime,
                             final long queryEndTime, final boolean isFirstInit) {
        // Drops any query while one is in flight.
        if (isRequestingVideo) {
            return;
        }
        // The resource type follows "playback_source" as in the query below: 0 "IV" (platform),
        // else "SG" (device). If several match, the last one wins. A channel without one is
        // skipped with only a log.
        Resource r = null;
        Resource[] res = channel.getResources();
        for (Resource resource : res) {
            if ((PreferencesUtils.getInt(getContext(), "playback_source", 0) == 0 ? "IV" : "SG").equals(resource.getType())) {
                r = resource;
            }
        }
        if (r == null) {
            Log.d(TAG, "start: 没有IV资源");
            return;
        }
        // The flag is set and the waiting dialog shown only after a resource is found, so a
        // channel without one leaves no dialog open.
        isRequestingVideo = true;
        showWaitingDialog();
        // Value 0 queries platform recordings with queryFiles; any other value queries device
        // recordings with queryVodFiles. Both take the range as int epoch seconds and use the same
        // listener handling.
        if (PreferencesUtils.getInt(getContext(), "playback_source", 0) == 0) {
            // 平台
            QueryController.queryFiles(r, (int) queryStartTime, (int) queryEndTime, 0, new String[1],
                    new QueryFileListener() {
                        @Override
                        public void onFiles(int errorCode, Resource resource, int i, final List<VideoFileInfo> list) {
                            // The listener clears the flag and hides the dialog on the thread that
                            // calls it, then posts the result to the UI thread. An empty list gets
                            // a toast; otherwise any playing clip is stopped and the list plays
                            // from queryStartTime to queryEndTime.
                            isRequestingVideo = false;
                            hideWaitingDialog();
                            Log.d(TAG, "平台录像，错误码:" + errorCode + " 数量:" + list.size());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (list.size() <= 0) {
                                        ToastUtils.showToast(getContext(), "没有可点播录像");
                                        return;
                                    }
                                    if (getSelectedItem().getWindow().isPlaying()) {
                                        getSelectedItem().getWindow().stop();
                                    }
                                    getSelectedItem().play(channel, list, (int) queryStartTime,
                                            queryEndTime, false);
                                }
                            });
                        }
                    });
        } else {
            // 前端
            QueryController.queryVodFiles(r, (int) queryStartTime, (int) queryEndTime, 0, new String[1],
                    new QueryFileListener() {
                        @Override
                        public void onFiles(int errorCode, Resource resource, int i, final List<VideoFileInfo> list) {
                            // Same handling as the platform branch.
                            isRequestingVideo = false;
                            hideWaitingDialog();
                            Log.d(TAG, "前端录像，错误码:" + errorCode + " 数量:" + list.size());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (list.size() <= 0) {
                                        ToastUtils.showToast(getContext(), "没有可点播录像");
                                        return;
                                    }
                                    if (getSelectedItem().getWindow().isPlaying()) {
                                        getSelectedItem().getWindow().stop();
                                    }
                                    getSelectedItem().play(channel, list, (int) queryStartTime,
                                            queryEndTime, false);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Last percentage drawn by showNotify, with -1 for none yet. A single value serves every mark.
     */
    private int mPercent = -1;

    /**
     * Posts or updates the download notification for mark; its int cast is the notification id, so
     * each mark updates one notification in place. A repeat of the last percent returns at once:
     * 0.421 and 0.425 both round up to 43 in the listener, so the second call does nothing. Below
     * 100 it shows a determinate bar. At 100 it removes the bar, and a tap opens ImgManageActivity
     * and dismisses the notification.
     */
    final void showNotify(final long mark, final int percent) {
        if (mPercent == percent) {
            return;
        }
        mPercent = percent;
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the builder takes a channel id, here the mark as text.
            builder = new Notification.Builder(getContext(), String.valueOf(mark));
        } else {
            builder = new Notification.Builder(getContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        if (percent < 100) {
            builder.setContentTitle("开始下载")
                    .setProgress(100, percent, false)
                    .setContentText(String.format("下载进度%1$s%2$s", percent, "%"));
        } else {
            Intent intent = new Intent(getContext(), ImgManageActivity.class);
            PendingIntent pintent = PendingIntent.getActivity(getContext(), 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentTitle("下载完成")
                    .setProgress(0, 0, false)
                    .setContentText("下载进度100%")
                    .setContentIntent(pintent)
                    .setAutoCancel(true);
        }
        manager.notify((int) mark, builder.build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkResumeEvent event) {
        // A network resume is passed to the adapter's resumePlayBack.
        mAdapter.resumePlayBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkBreakEvent event) {
        //开启录像时，切换网络类型，停止录像
        List<ViewHolder> holderList = mAdapter.getHolderList();
        // A network break ends the recording in every recording window through stopRecord(holder),
        // which keeps or deletes each file by isRealVideoFile. The shared record box is unchecked
        // first.
        for (ViewHolder holder : holderList) {
            if (holder.getWindow().isRecording()) {
                if (mCbRecord.isChecked()) {
                    mCbRecord.setChecked(false);
                }
                stopRecord(holder);
            }
        }
    }
}
