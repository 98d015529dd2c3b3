/*
 * Drives a fixed grid of nine video windows; each holder wraps a MonitorWindowView with loading,
 * record-time, channel-name and PTZ arrow overlays. The grid layout calls createItem for each
 * position, and every holder is kept in mHolderList so the adapter's bulk methods can loop over
 * all windows. A holder's play overloads save the channel plus either a stream type or a playback
 * file list, show the loader and notify the callback; player info codes then hide the loader. On a
 * player error, a holder either pauses and saves its state when there is no network, setting
 * isNetworkNone, or resets itself. Screen keep-on is posted when a window starts, and keep-off
 * when a reset leaves no window playing.
 */
package com.calvora.uss.ui.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.VideoFileInfo;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.R;
import com.calvora.uss.events.ScreenKeepOffEvent;
import com.calvora.uss.events.ScreenKeepOnEvent;
import com.calvora.uss.net.NetworkManager;
import com.calvora.uss.widget.MarqueeText;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.WindowGridLayout;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class WindowGridAdapter implements WindowGridLayout.Adapter {

    /**
     * Receives start, stop, after-start and add-channel events from every holder.
     */
    private WindowItemCallBack mCallBack;

    /**
     * Holds every holder made by createItem, in creation order. Nothing here removes entries, so
     * the bulk methods also reach holders whose windows are empty.
     */
    private List<ViewHolder> mHolderList = new ArrayList<>();

    /**
     * Set by any holder's onError when the network state reads -1. resumeAll consumes it once, and
     * both resume-play methods clear it after replaying.
     */
    private boolean isNetworkNone;

    public WindowGridAdapter(WindowItemCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public int getWindowCount() {
        // Fixed at nine, so getColumnCount and getRowCount both return 3, giving a 3x3 grid; their
        // 2 branch is reached only if this count changes.
        return 9;
    }

    @Override
    public int getColumnCount() {
        return getWindowCount() == 9 ? 3 : 2;
    }

    @Override
    public int getRowCount() {
        return getWindowCount() == 9 ? 3 : 2;
    }

    @Override
    public WindowGridLayout.ViewHolder createItem(ViewGroup parent, int position) {
        // attachToRoot is false because the grid layout adds the returned view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_window, parent, false);
        WindowGridAdapter.ViewHolder holder = new WindowGridAdapter.ViewHolder(itemView, parent.getContext());
        //将holder存入item view的tag中，方便通过view拿到holder
        holder.getItemView().setTag(holder);
        // Selecting the marquee text is what lets it scroll.
        holder.tvChannelName.setSelected(true);
        mHolderList.add(holder);
        return holder;
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        // Relies on the tag set in createItem; a view not created there yields null or a
        // ClassCastException.
        return (ViewHolder) itemView.getTag();
    }

    public List<ViewHolder> getHolderList() {
        return mHolderList;
    }

    /**
     * If the network dropped since the last resume, this call only clears the flag and leaves the
     * windows that onError paused as they are.
     */
    public void resumeAll() {
        if (isNetworkNone) { //若中途断网
            isNetworkNone = false;
        } else {
            for (ViewHolder holder : mHolderList) {
                if (!holder.wvMonitor.isSinglePause()) { //此处如果不加个判断，手动断开单个通道网络再恢复后会重复恢复播放
                    holder.wvMonitor.resume();
                }
            }
        }
    }

    public void resumePlayRealTime() {
        // Only holders that still have a saved channel replay live, using their saved stream type;
        // resetWindow clears the channel, so reset windows are skipped.
        for (ViewHolder holder : mHolderList) {
            if (holder.mChannel != null) {
                holder.resumePlayRealTime();
            }
        }
        isNetworkNone = false;
    }

    public void resumePlayBack() {
        for (ViewHolder holder : mHolderList) {
            // Only holders with a non-empty saved file list replay. When onError ran, they restart
            // at the frame time it saved.
            if (holder.mChannel != null && holder.mInfoList != null && !holder.mInfoList.isEmpty()) {
                holder.resumePlayBack();
            }
        }
        isNetworkNone = false;
    }

    public void pauseAll() {
        for (ViewHolder holder : mHolderList) {
            holder.wvMonitor.pause();
            if (!holder.wvMonitor.isSinglePause()) {
                holder.wvMonitor.setSinglePause(false);
            }
        }
    }

    public void stopAll() {
        for (ViewHolder holder : mHolderList) {
            // Each reset runs the isAllStop check, so ScreenKeepOffEvent is posted by every reset
            // after which no window reports playing. With several idle windows it can be posted
            // more than once.
            holder.resetWindow();
        }
    }

    /**
     * Returns true at the first playing window, and false when the list is empty.
     */
    public boolean isPlaying() {
        for (ViewHolder holder : mHolderList) {
            if (holder.getWindow().isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first recording window, and false when the list is empty.
     */
    public boolean isVideotape() {
        for (ViewHolder holder : mHolderList) {
            if (holder.getWindow().isRecording()) {
                return true;
            }
        }
        return false;
    }

    public void setStreamTypeAll(int type) {
        for (ViewHolder holder : mHolderList) {
            // Applied to every window, including empty ones.
            holder.wvMonitor.setStreamType(type);
        }
    }

    public void initWindowDate(long beginTime, long endTime) {
        for (ViewHolder holder : mHolderList) {
            // The begin and end times are set on every holder's window; a playback play call
            // passes its own times to the window.
            holder.wvMonitor.setQueryStartTime(beginTime);
            holder.wvMonitor.setQueryEndTime(endTime);
        }
    }

    /**
     * onChannelStart comes from start(), onChannelStop from resetWindow, onAfterStart from player
     * info 5, and onAddChannel from a tap on the add icon while clicks are enabled.
     */
    public interface WindowItemCallBack {

        void onChannelStart(ViewHolder holder);

        void onChannelStop(ViewHolder holder);

        void onAfterStart(ViewHolder holder);

        void onAddChannel(ViewHolder holder);
    }

    /**
     * Non-static inner class, so it reaches the adapter's mCallBack, mHolderList and
     * isNetworkNone. It serves as the player callback for its own window and as the click listener
     * for its add icon.
     */
    public class ViewHolder extends WindowGridLayout.ViewHolder implements MonitorWindowView.PlayerCallBack, View.OnClickListener {

        /**
         * When false, taps on the add-channel icon are ignored.
         */
        private boolean ableClick = true;
        public void setAbleClick(boolean ableClick) {
            this.ableClick = ableClick;
        }


        @BindView(R.id.mv_monitor)
        MonitorWindowView wvMonitor;
        @BindView(R.id.iv_add_channel)
        ImageView ivAddChannel;
        @BindView(R.id.pb_loading)
        ProgressBar pbLoading;
        @BindView(R.id.dot_record)
        View dotView;
        @BindView(R.id.tv_record_time)
        TextView tvRecordTime;
        @BindView(R.id.fl_monitor)
        FrameLayout mFrameLayout;
        @BindView(R.id.img_ptz_up)
        ImageView imgPtzUp;
        @BindView(R.id.img_ptz_right_up)
        ImageView imgPtzRightUp;
        @BindView(R.id.img_ptz_right)
        ImageView imgPtzRight;
        @BindView(R.id.img_ptz_right_down)
        ImageView imgPtzRightDown;
        @BindView(R.id.img_ptz_down)
        ImageView imgPtzDown;
        @BindView(R.id.img_ptz_left_down)
        ImageView imgPtzLeftDown;
        @BindView(R.id.img_ptz_left)
        ImageView imgPtzLeft;
        @BindView(R.id.img_ptz_left_up)
        ImageView imgPtzLeftUp;
        @BindView(R.id.channel_name)
        public MarqueeText tvChannelName;
        /**
         * Seconds counter for the record timer. The timer thread advances it, and timerCancel
         * resets it to 0.
         */
        public int TIME = 0;
        /**
         * Null whenever no record timer is running.
         */
        Timer timer;
        /**
         * Last channel played; null after resetWindow, which keeps this holder out of
         * resumePlayRealTime.
         */
        private Channel mChannel;
        private int mStreamType;
        /**
         * A non-null, non-empty list marks playback mode for resumePlayBack and onError.
         */
        private List<VideoFileInfo> mInfoList;
        /**
         * Playback start time; onError overwrites it with the current frame time, cast to int.
         */
        private int mBeginTime;
        private long mEndTime;
        /**
         * -1 means no saved speed. Any other value is reapplied one second after a playback play.
         */
        private float mSpeed = -1;
        /**
         * Audio state saved by onError and reapplied on the next play; resetWindow clears it.
         */
        private boolean mIsAudioAble;
        private int mPtzStep;
        private Context mContext;
        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(@NonNull View itemView,Context context) {
            super(itemView);
            mContext = context;
            // Must run before any bound field is used below.
            ButterKnife.bind(this, itemView);
            // Only the add icon takes clicks; the PTZ arrows use the touch listeners set in
            // initPtzControl.
            ivAddChannel.setOnClickListener(this);
            // Step value passed with every PTZ direction and stop command; showing the arrows
            // takes the PTZ speed from the video settings.
            mPtzStep = 7;

            tvChannelName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvChannelName.setSingleLine(true);
            tvChannelName.setSelected(true);
            tvChannelName.setFocusable(true);
            tvChannelName.setFocusableInTouchMode(true);
            // A repeat limit of -1 makes the marquee scroll without end.
            tvChannelName.setMarqueeRepeatLimit(-1); //字符串滚动
            // Runs after binding, because the listeners attach to the bound arrow views.
            initPtzControl();
        }

        public void setPtzVisible(boolean visible){
             if(visible){
                 // Reads the step from preferences, with a default of 6, each time the arrows are
                 // shown. Hiding the arrows leaves the step unchanged.
                 mPtzStep = PreferencesUtils.getInt(mContext, "cloud_terrace_step", 6);
                 imgPtzUp.setVisibility(View.VISIBLE);
                 imgPtzRightUp.setVisibility(View.VISIBLE);
                 imgPtzRight.setVisibility(View.VISIBLE);
                 imgPtzRightDown.setVisibility(View.VISIBLE);
                 imgPtzDown.setVisibility(View.VISIBLE);
                 imgPtzLeftDown.setVisibility(View.VISIBLE);
                 imgPtzLeft.setVisibility(View.VISIBLE);
                 imgPtzLeftUp.setVisibility(View.VISIBLE);

             }else {
                 // GONE rather than INVISIBLE, so the hidden arrows take no space in the layout.
                 imgPtzUp.setVisibility(View.GONE);
                 imgPtzRightUp.setVisibility(View.GONE);
                 imgPtzRight.setVisibility(View.GONE);
                 imgPtzRightDown.setVisibility(View.GONE);
                 imgPtzDown.setVisibility(View.GONE);
                 imgPtzLeftDown.setVisibility(View.GONE);
                 imgPtzLeft.setVisibility(View.GONE);
                 imgPtzLeftUp.setVisibility(View.GONE);
             }
        }
        /**
         * True selects the *_black drawables, false the *_white ones.
         */
        public void setPtzStyleBlackOrWhite(boolean black){
              if(black){
                  imgPtzUp.setBackground(mContext.getResources().getDrawable(R.drawable.up_black));
                  imgPtzRightUp.setBackground(mContext.getResources().getDrawable(R.drawable.right_up_black));
                  imgPtzRight.setBackground(mContext.getResources().getDrawable(R.drawable.right_black));
                  imgPtzRightDown.setBackground(mContext.getResources().getDrawable(R.drawable.right_down_black));
                  imgPtzDown.setBackground(mContext.getResources().getDrawable(R.drawable.down_black));
                  imgPtzLeftDown.setBackground(mContext.getResources().getDrawable(R.drawable.left_down_black));
                  imgPtzLeft.setBackground(mContext.getResources().getDrawable(R.drawable.left_black));
                  imgPtzLeftUp.setBackground(mContext.getResources().getDrawable(R.drawable.left_up_black));
              }else {
                  imgPtzUp.setBackground(mContext.getResources().getDrawable(R.drawable.up_white));
                  imgPtzRightUp.setBackground(mContext.getResources().getDrawable(R.drawable.right_up_white));
                  imgPtzRight.setBackground(mContext.getResources().getDrawable(R.drawable.right_white));
                  imgPtzRightDown.setBackground(mContext.getResources().getDrawable(R.drawable.right_down_white));
                  imgPtzDown.setBackground(mContext.getResources().getDrawable(R.drawable.down_white));
                  imgPtzLeftDown.setBackground(mContext.getResources().getDrawable(R.drawable.left_down_white));
                  imgPtzLeft.setBackground(mContext.getResources().getDrawable(R.drawable.left_white));
                  imgPtzLeftUp.setBackground(mContext.getResources().getDrawable(R.drawable.left_up_white));
              }
        }

        // 方向码：0左 1右 2下 3上 4左下 5右下 6左上 7右上，-1停止
        @SuppressLint("ClickableViewAccessibility")
        private void initPtzControl() {
            // Each arrow starts its direction on ACTION_DOWN and sends PTZ_CONTROL_RESET on
            // ACTION_UP, so the camera moves only while the arrow is held. Returning true claims the
            // gesture, so the later ACTION_UP reaches this listener.
            imgPtzUp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The controller is read from the window on each touch, so the command
                            // goes to whatever player the window holds at that moment.
                            getWindow().mController.ptzDirectControl(3, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            // The stop command carries the same step value as the move.
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
            imgPtzRightUp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getWindow().mController.ptzDirectControl(7, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
            imgPtzRight.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Logs both edges of a press on the right arrow at error level under
                            // the tag "motion".
                            Log.e("motion","云台返回down");
                            getWindow().mController.ptzDirectControl(1, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            Log.e("motion","云台返回up");
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
            imgPtzRightDown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getWindow().mController.ptzDirectControl(5, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
            imgPtzDown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getWindow().mController.ptzDirectControl(2, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
            imgPtzLeftDown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getWindow().mController.ptzDirectControl(4, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
            imgPtzLeft.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getWindow().mController.ptzDirectControl(0, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
            imgPtzLeftUp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getWindow().mController.ptzDirectControl(6, mPtzStep, i -> onFinish(i));
                            break;
                        case MotionEvent.ACTION_UP:
                            getWindow().mController.ptzDirectControl(MonitorWindowView.PTZ_CONTROL_RESET, mPtzStep, i -> onFinish(i));
                            break;
                    }
                    return true;
                }

                private void onFinish(int i) {

                }
            });
        }

        @Override
        public void onClick(View view) {
             // Clicks are ignored while ableClick is false.
             if(ableClick){
                 mCallBack.onAddChannel(this);
             }
        }

        public MonitorWindowView getWindow() {
            return wvMonitor;
        }

        /**
         * Replays live video from the saved channel and stream type, with resume set to true.
         */
        private void resumePlayRealTime() {
            play(this.mChannel, this.mStreamType, true);
        }

        /**
         * Replays playback from the saved file list and times; after onError, mBeginTime holds the
         * saved frame time.
         */
        private void resumePlayBack() {
            play(this.mChannel, this.mInfoList, this.mBeginTime, this.mEndTime, true);
        }

        public void setImgAddChannelVisible(boolean visible) {
            if (visible) {
                ivAddChannel.setVisibility(View.VISIBLE);
            } else {
                ivAddChannel.setVisibility(View.GONE);
            }
        }

        /**
         * channel must be non-null, since its name is read right after the window starts. The name
         * label is shown only for a non-empty name. Saved audio is re-enabled right away, unlike
         * in playback mode.
         */
        public void play(Channel channel, int streamType, boolean resume) {
            mChannel = channel;
            mStreamType = streamType;
            wvMonitor.play(channel, streamType, this, resume);
            if (!TextUtils.isEmpty(channel.getName())) {
                tvChannelName.setVisibility(View.VISIBLE);
                tvChannelName.setText(channel.getName());
            } else {
                tvChannelName.setVisibility(View.GONE);
            }
            start();
            if (mIsAudioAble) {
                wvMonitor.enableAudio(true);
            }
        }

        /**
         * A saved speed, for example 2.0 from onError, is set on the player one second after the
         * play call, once the player has had time to start. Audio is re-enabled only inside that
         * delayed block, so it is restored only when a speed was saved.
         */
        public void play(Channel channel, List<VideoFileInfo> list, int beginTime, long endTime, boolean resume) {
            this.mChannel = channel;
            this.mInfoList = list;
            this.mBeginTime = beginTime;
            this.mEndTime = endTime;
            wvMonitor.play(channel, this, list, beginTime, endTime, resume);
            if (!TextUtils.isEmpty(channel.getName())) {
                tvChannelName.setVisibility(View.VISIBLE);
                tvChannelName.setText(channel.getName());
            } else {
                tvChannelName.setVisibility(View.GONE);
            }
            start();
            if (mSpeed != -1) {
                // new Handler() binds to the calling thread's looper, so this overload must be
                // called on a looper thread such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wvMonitor.mMediaPlayer.setSpeed(mSpeed);
                        if (mIsAudioAble) {
                            wvMonitor.enableAudio(true);
                        }
                    }
                }, 1000);
            }
        }

        /**
         * Shows the loader until onInfo reports code 5, notifies the callback and asks the screen
         * to stay on.
         */
        private void start() {
            ivAddChannel.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            mCallBack.onChannelStart(ViewHolder.this);
            EventBus.getDefault().post(new ScreenKeepOnEvent());
        }

        /**
         * The first tick runs at once with TIME 0, then once a second on the Timer's own thread.
         */
        public void timerStart() {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateRecordTime(TIME);
                    TIME++;
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }

        public void timerCancel() {
            // The counter is reset first, so the next timerStart counts from zero again.
            TIME = 0;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Unlike resetWindow, this keeps the saved channel state and neither notifies the callback
         * nor posts keep-off.
         */
        public void stop() {
            wvMonitor.stop();
            ivAddChannel.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        public void showRecord() {
            // Shows the record dot and the time label, starting at 00:00:00.
            dotView.setVisibility(View.VISIBLE);
            tvRecordTime.setVisibility(View.VISIBLE);
            tvRecordTime.setText("00:00:00");
        }

        /**
         * Formats a second count as hours, minutes and seconds. For example, 3725 gives hour 1,
         * minute (3725-3600)/60 = 2 and second 125-120 = 5, so "01:02:05". Each part is
         * zero-padded to two digits, and 100 hours or more prints three hour digits.
         */
        public void updateRecordTime(int time_len) {
            String timeFormat;
            // 定义一个数用来存储小时、分钟和秒
            int hour, minute, second;
            hour = time_len / 3600;
            minute = ((time_len - hour * 3600) / 60);
            second = (time_len - hour * 3600 - minute * 60);
            String sHour = hour < 10 ? ("0" + hour) : (hour + "");
            String sMinute = minute < 10 ? ("0" + minute) : (minute + "");
            String sSecond = second < 10 ? ("0" + second) : (second + "");

            timeFormat = sHour + ":" + sMinute + ":" + sSecond;

            final String finalTime = timeFormat;
            // Posted to the view because this runs on the Timer thread, and views may only be
            // changed on the UI thread.
            tvRecordTime.post(new Runnable() {
                @Override
                public void run() {
                    tvRecordTime.setText(finalTime);
                }
            });

        }

        @SuppressLint("SetTextI18n")
        public void hideRecord() {
            // Also resets the text, so the next showRecord or first tick starts from zero.
            dotView.setVisibility(View.GONE);
            tvRecordTime.setVisibility(View.GONE);
            tvRecordTime.setText("00:00:00");
        }

        public void resetWindow() {
            // Clears all saved play state, so neither resume-play method picks this holder up
            // again.
            mSpeed = -1;
            mChannel = null;
            mInfoList = null;
            mStreamType = -1;
            mIsAudioAble = false;
            ivAddChannel.setVisibility(View.VISIBLE);
            wvMonitor.stop();
            dotView.setVisibility(View.GONE);
            tvRecordTime.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            // The callback is notified before the name is hidden and the keep-off check runs.
            mCallBack.onChannelStop(this);
            tvChannelName.setVisibility(View.GONE);
            if (isAllStop()) { //如果全部窗格停止播放
                EventBus.getDefault().post(new ScreenKeepOffEvent());
            }
        }

        private boolean isAllStop() {
            // Starts false for an empty list and true otherwise; the first playing window makes it
            // false. This holder's own window was just stopped, so only the other windows can
            // still count as playing.
            boolean isAllStop = !mHolderList.isEmpty();
            for (int i = 0; i < mHolderList.size(); i++) {
                if (mHolderList.get(i).getWindow().isPlaying()) {
                    isAllStop = false;
                    break;
                }
            }
            return isAllStop;
        }

        /**
         * Info codes other than 5 (playing) and 6 (buffering) are ignored.
         */
        @Override
        public void onInfo(int info) {
            if (info == 5) {   //开始播放视频
                pbLoading.setVisibility(View.GONE);
                mCallBack.onAfterStart(ViewHolder.this);
            } else if (info == 6) {   //显示缓冲进度
                pbLoading.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 网络不可用时暂停窗口并保存播放状态，以便网络恢复后继续播放；否则重置窗口并提示错误。
         * 设置setSinglePause(true)后，resumeAll()会跳过该窗口。
         */
        @Override
        public void onError(int status_code, int err_code) {
            // A state of -1 is taken as no network, so the window is paused and its state saved
            // rather than reset.
            if (NetworkManager.getInstance().getNetWorkState(mContext) == -1) {
                isNetworkNone = true;
                // The paused state is set directly before calling pause.
                wvMonitor.mState = MonitorWindowView.STATE_PAUSED;
                wvMonitor.pause();

                wvMonitor.setSinglePause(true);
                if (mInfoList != null && !mInfoList.isEmpty()) {
                    // In playback mode, the current frame time (cast to int) and the speed are
                    // saved, so resumePlayBack restarts at that point and speed.
                    mBeginTime = (int) wvMonitor.mMediaPlayer.getCurrentFrameTime();
                    mSpeed = wvMonitor.getSpeed();
                } else {
                    // In live mode, only the stream type is saved, for resumePlayRealTime.
                    mStreamType = wvMonitor.getStreamType();
                }
                mIsAudioAble = wvMonitor.isAudioEnable();
            } else {
                resetWindow();
                // The SDK message is shown as is unless it contains the marker text, in which case
                // the generic play-error string is shown instead.
                String msg = SDKError.getMsgByCode(err_code);
                if(!msg.contains("错误码")){
                    ToastUtils.showToast(wvMonitor.getContext(),msg );
                }else {
                    ToastUtils.showToast(wvMonitor.getContext(), wvMonitor.getResources().getString(R.string.vms_play_error));
                }
            }
        }
    }
}
