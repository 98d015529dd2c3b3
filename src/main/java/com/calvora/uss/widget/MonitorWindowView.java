/*
 * Plays camera video inside a TextureView, using the SDK MediaPlayer for live view, recorded
 * playback, snapshots, local recording, two-way talk and pan-tilt-zoom camera control. For live
 * view, play first queries the channel details asynchronously. It keeps the IV, PTZ and OA
 * resources from the result, and only then builds a stream controller and starts the player; the
 * playback overloads attach a file or front-end stream controller at once. mState follows the
 * player: realPlay sets PREPARING, info code 5 sets PLAYING, pause and resume switch to and from
 * PAUSED, onError sets ERROR, and stop returns to IDLE and drops the player. Touches either steer
 * the camera by drag direction or pan and pinch a transform over the frame, and player flow
 * callbacks update traffic counters kept in preferences.
 */
package com.calvora.uss.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import com.garroto.vmssdk.Controller.FrontVideoStreamController;
import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Controller.RealVideoStreamController;
import com.garroto.vmssdk.Controller.ResourceController;
import com.garroto.vmssdk.Controller.TalkStreamContoller;
import com.garroto.vmssdk.Controller.VideoFileStreamController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.Model.VideoFileInfo;
import com.garroto.vmssdk.listener.ControlListener;
import com.garroto.vmssdk.listener.OnSnapshotListener;
import com.garroto.vmssdk.listener.QueryChannelInfoLisenter;
import com.garroto.vmssdk.listener.RecordVideoListener;
import com.garroto.vmssdk.player.MediaPlayer;
import com.garroto.vmssdk.player.widget.TSTextureView;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.events.RefreshPlayDataEvent;
import com.calvora.uss.utils.DateUtil;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ScreenUtils;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义视频播放器
 */
public class MonitorWindowView extends TSTextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnProgressListener, ControlListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnFlowNumListener {
    private static final String TAG = "MonitorWindowView";
    /**
     * Playback state, one of the STATE_ constants. It is public, so callers can read or write it
     * directly as well as through getState.
     */
    public int mState = STATE_IDLE;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ERROR = -1;

    /**
     * The mode chosen with setGestureMode decides what onTouchEvent does. ZOOM feeds the pan and
     * pinch detectors, PTZ_CONTROL turns drags into camera commands when a controller exists, and
     * any other mode consumes no touches.
     */
    public static final int GESTURE_NORMAL = 0;
    public static final int GESTURE_PTZ_CONTROL = 1;
    public static final int GESTURE_ZOOM = 2;
    private int mGestureMode = GESTURE_NORMAL;

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    /**
     * Current pinch scale, kept between MIN_SCALE and MAX_SCALE by onScale. The pan offsets below
     * add up scroll distances in pixels and are only clamped when resetMatrix turns them into a
     * translation.
     */
    private float mScale = 1.0f;
    private int mDistanceX, mDistanceY;

    public static final int PTZ_CONTROL_MINUS = 0;
    public static final int PTZ_CONTROL_PLUS = 1;
    /**
     * Used as "no direction": computePtzDirect returns it for small moves, and moveVideoStop and
     * the touch-up path send it to stop the camera.
     */
    public static final int PTZ_CONTROL_RESET = -1;

    /**
     * 主码流
     */
    public static final int STREAM_PRIMARY = 0;

    /**
     * 子码流
     */
    public static final int STREAM_AUXILIARY = 1;

    public static final float MIN_SCALE = 1.0f;// 最小缩放比例
    public static final float MAX_SCALE = 3.0f;// 最大缩放比例

    /**
     * Minimum movement on one axis between two successive move events before that axis counts
     * toward a direction. For example, on a screen of density 3 this is 15 px.
     */
    private static final float THRESHOLD_DISTANCE = ScreenUtils.dp2px(5.0f);//移动最小距离
    /**
     * Decoded frame size as last given to setVideoSize. It is zero after stop, and resetMatrix
     * uses it for every transform.
     */
    private int mVideoWidth, mVideoHeight;
    private boolean timerTaskStart;
    /**
     * Segment list set only by the playback play overloads. seekTo, getBeginTime and getEndTime
     * read it, so those need a playback call to have set it first.
     */
    private List<VideoFileInfo> mVideoFileInfoList;
    private long queryStartTime;
    private long queryEndTime;

    public MonitorWindowView(Context context) {
        this(context, null);
    }

    public MonitorWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MonitorWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers this view for its own surface events, so onSurfaceTextureAvailable can hand a
        // Surface to the base view.
        setSurfaceTextureListener(this);
    }

    public boolean isCollectRequestFinished() {
        return isCollectRequestFinished;
    }

    public void setCollectRequestFinished(boolean collectRequestFinished) {
        isCollectRequestFinished = collectRequestFinished;
    }

    private boolean isCollectRequestFinished = true;//采集请求是否完成
    private File mFile;

    public boolean isTimerTaskStart() {
        return timerTaskStart;
    }

    public void setTimerTaskStart(boolean timerTaskStart) {
        this.timerTaskStart = timerTaskStart;
    }

    public long getQueryStartTime() {
        return queryStartTime;
    }

    public void setQueryStartTime(long queryStartTime) {
        this.queryStartTime = queryStartTime;
    }

    public long getQueryEndTime() {
        return queryEndTime;
    }

    public void setQueryEndTime(long queryEndTime) {
        this.queryEndTime = queryEndTime;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    private PlayerCallBack mCallBack;
    /**
     * PTZ controller. It is non-null only after a channel query returned a PTZ resource, and every
     * camera-control method returns silently while it is null.
     */
    public ResourceController mController;

    /**
     * 播放器帮助类
     */
    public MediaPlayer mMediaPlayer;

    /**
     * 当前是否正在录像
     */
    public boolean mRecording;
    private Channel mChannel;
    private int mStreamType = STREAM_AUXILIARY;

    /**
     * Direction code last sent during a drag, so onTouchEvent sends a command only when the
     * direction changes.
     */
    private byte mPtzType = PTZ_CONTROL_RESET;

    /**
     * Video resource used to build the live stream controller. The OA resource below is the one
     * startTalk opens.
     */
    private Resource mIVResource;
    private Resource mOAResource;
    private Matrix mMatrix = new Matrix();
    /**
     * Speed last handed to the player. setSpeed skips calls that match it.
     */
    private float mSpeed = 1.0f;
    /**
     * Subscription of the channel query in flight. It is replaced on each new query and disposed
     * by stop, so a late result cannot start playback after stop.
     */
    private Disposable mQueryDisposable;

    public Channel getChannel() {
        return mChannel;
    }

    public List<VideoFileInfo> getVideoFileInfoList() {
        return mVideoFileInfoList;
    }

    /**
     * 获取云台控制类
     */
    public ResourceController getResourceController() {
        return mController;
    }

    /**
     * 当前视频播放状态
     */
    public int getState() {
        return mState;
    }

    public int getStreamType() {
        return mStreamType;
    }

    /**
     * 实时视频播放
     *
     * @param channel  播放通道
     * @param callBack 回调
     */
    public void play(final Channel channel, final int streamType, PlayerCallBack callBack, boolean mute) {
        // These fields are stored before the query starts, so onNext reads this call's stream type
        // and channel. Passing mute as true lets realPlay start even while the state is PLAYING or
        // PREPARING.
        mChannel = channel;
        mCallBack = callBack;
        mStreamType = streamType;
        // Cleared so that setStreamType, PTZ and talk cannot act on the previous channel's
        // resources before the query returns.
        mIVResource = null;
        mOAResource = null;
        mController = null;
        getResourceAndPlay(channel, mute);
    }

    /**
     * 播放通道
     */
    private void getResourceAndPlay(final Channel channel, final boolean mute) {
        // Wraps the callback-style SDK query in an Observable. There is no subscribeOn, so the
        // query is issued on the caller's thread, while results are delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<Channel>() {
            @Override
            public void subscribe(final ObservableEmitter<Channel> emitter) throws Exception {

                QueryController.querySingleChannelDetailInfo(channel.getPuid(), channel.getIndex(), new QueryChannelInfoLisenter() {
                    @Override
                    public void onChannel(int retcode, Channel r) {
                        // Success needs both the OK code and a non-null channel. tryOnError drops
                        // the error, instead of passing it to RxJava's global handler, when the
                        // subscriber was already disposed by stop or a newer query.
                        if (retcode == SDKError.OK.code() && r != null) {
                            emitter.onNext(r);
                            emitter.onComplete();
                        } else {
                            emitter.tryOnError(new Throwable("查询通道失败: " + retcode));
                        }
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Channel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous subscription means only the latest play call's
                        // query result can reach onNext.
                        if (mQueryDisposable != null) {
                            mQueryDisposable.dispose();
                        }
                        mQueryDisposable = d;
                    }

                    @Override
                    public void onNext(Channel channel) {
                        // A channel without resources ends here with no callback and no state
                        // change.
                        if (channel.getResources() == null) {
                            return;
                        }

                        Resource PTZResource = null;
                        // Later resources of the same type overwrite earlier ones, so the last IV,
                        // PTZ and OA entries in the list are the ones kept.
                        for (Resource resource : channel.getResources()) {
                            if ("IV".equals(resource.getType())) {
                                mIVResource = resource;
                            } else if ("PTZ".equals(resource.getType())) {
                                PTZResource = resource;
                            } else if ("OA".equals(resource.getType())) {
                                mOAResource = resource;
                            }
                        }

                        // mController was cleared in play, so it stays null when the channel has
                        // no PTZ resource.
                        if (PTZResource != null) {
                            mController = new ResourceController();
                            mController.setResource(PTZResource);
                        }

                        // The controller is bound to the channel passed to play, not to the
                        // channel object returned by the query.
                        if (mChannel != null && mController != null) {
                            mController.setChannel(mChannel);
                        }

                        // Without a video resource, the callback gets a Failure code with extra
                        // value 4001. The PTZ controller and OA resource may already have been set
                        // at this point.
                        if (mIVResource == null) {
                            if (mCallBack != null) {
                                mCallBack.onError(SDKError.Failure.code(), 4001);
                            }
                            return;
                        }

                        // ensurePlayer stops any stream still running and resets the state to IDLE
                        // before the new live controller is attached.
                        ensurePlayer();
                        mMediaPlayer.setVideoSteamController(new RealVideoStreamController(mIVResource, mStreamType));
                        realPlay(false, mute);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query only shows its message as a toast. mCallBack is not told
                        // and mState is left unchanged.
                        ToastUtils.showToast(BaseApplication.getContext(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 实时视频播放
     *
     * @param liveAddress 播放视频地址
     * @param callBack    回调
     */
    public void play(String liveAddress, int streamType, PlayerCallBack callBack, boolean mute) {
        // Stops any current stream through ensurePlayer and starts the player again with audio
        // off. The channel and resources are left as they were.
        mCallBack = callBack;
        mStreamType = streamType;
        ensurePlayer();
        realPlay(false, mute);
    }

    /**
     * 录像回放
     *
     * @param channel  播放通道
     * @param callBack 回调
     * @param videos   录像文件片段
     */
    public void play(Channel channel, PlayerCallBack callBack, List<VideoFileInfo> videos) {
        // The list must hold at least one segment. The stream runs from the first segment's begin
        // time to the last segment's end time, and starts with audio off.
        mChannel = channel;
        mVideoFileInfoList = videos;
        mCallBack = callBack;
        ensurePlayer();

        VideoFileStreamController controller = new VideoFileStreamController(
                videos.get(0),
                videos.get(0).getBeginTime(),
                videos.get(videos.size() - 1).getEndTime(), 1);
        mMediaPlayer.setVideoSteamController(controller);
        realPlay(false, false);
    }

    /**
     * 录像回放
     *
     * @param channel      播放通道
     * @param callBack     回调
     * @param videos       录像文件片段
     * @param startTime    开始时间
     * @param endTime      结束时间
     */
    public void play(final Channel channel, final PlayerCallBack callBack, final List<VideoFileInfo> videos,
                     final int startTime, final long endTime, boolean mute) {
        // The preference playback_source, 0 by default, selects the file stream controller; any
        // other value selects the front-end controller. Both start from the first segment and use
        // the given start and end times.
        mChannel = channel;
        mVideoFileInfoList = videos;
        mCallBack = callBack;
        ensurePlayer();
        VideoFileStreamController controller;
        if (PreferencesUtils.getInt(getContext(), "playback_source", 0) == 0) {
            controller = new VideoFileStreamController(videos.get(0), startTime, endTime, 1);
            mMediaPlayer.setVideoSteamController(controller);
        } else {
            //前端
            FrontVideoStreamController frontController = new FrontVideoStreamController(videos.get(0), startTime, endTime, 1);
            mMediaPlayer.setVideoSteamController(frontController);
        }
        realPlay(false, mute);
    }

    /**
     * A type equal to the current one is ignored. The new type is stored even while no video
     * resource is known, so onNext of a pending query uses it.
     */
    public void setStreamType(int type) {
        if (mStreamType == type) {
            return;
        }
        mStreamType = type;
        if (mIVResource == null || mMediaPlayer == null) {
            return;
        }
        // Stops the stream and resets the state to IDLE so realPlay's guard lets the restart
        // through. The new controller carries the new stream type, the player's audio setting is
        // kept, and a refresh event is posted.
        mMediaPlayer.stop();
        mState = STATE_IDLE;
        mMediaPlayer.setVideoSteamController(new RealVideoStreamController(mIVResource, mStreamType));
        realPlay(mMediaPlayer.isAudioEnable(), false);
        EventBus.getDefault().post(new RefreshPlayDataEvent());
    }

    /**
     * The first call creates the player and registers this view for all six listener types. Later
     * calls stop the current stream and set IDLE, so realPlay is not blocked by an older PLAYING
     * or PREPARING state.
     */
    private void ensurePlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setTextureView(this);
            mMediaPlayer.registerInfoListener(this);
            mMediaPlayer.registerErrorListener(this);
            mMediaPlayer.registerPreparedListener(this);
            mMediaPlayer.registerProgressListener(this);
            mMediaPlayer.registerCompletionListener(this);
            mMediaPlayer.registerFlowNumListener(this);
        } else {
            mMediaPlayer.stop();
            mState = STATE_IDLE;
        }
    }

    /**
     * Without mute, a stream that is already playing or preparing is not restarted. Audio is
     * enabled after play, and the state stays PREPARING until onInfo receives code 5.
     */
    private void realPlay(boolean audioEnable, boolean mute) {
        if (mMediaPlayer == null) {
            return;
        }
        if (!mute && (mState == STATE_PLAYING || mState == STATE_PREPARING)) {
            return;
        }
        mMediaPlayer.play();
        mMediaPlayer.enableAudio(audioEnable);
        mState = STATE_PREPARING;
    }


    /**
     * Only a paused stream resumes. The player's own audio flag is applied again after resume.
     */
    public void resume() {
        if (mMediaPlayer == null) {
            return;
        }

        if (mState != STATE_PAUSED) {
            return;
        }
        mMediaPlayer.resume();
        mMediaPlayer.enableAudio(mMediaPlayer.isAudioEnable());
        mState = STATE_PLAYING;
    }

    /**
     * Only PLAYING can pause, so a pause during PREPARING is ignored.
     */
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }

        if (mState != STATE_PLAYING) {
            return;
        }
        mMediaPlayer.pause();
        mState = STATE_PAUSED;
    }

    private boolean isSinglePause;

    public boolean isSinglePause() {
        return isSinglePause;
    }

    public void setSinglePause(boolean singlePause) {
        isSinglePause = singlePause;
    }

    /**
     * The query is disposed first so a pending result cannot create a new player after this stop.
     * setSpeed runs while mMediaPlayer is still set; if it were cleared first, setSpeed would
     * return early and mSpeed would keep the old value. The resources, segment list and callbacks
     * are left in place.
     */
    public void stop() {
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
            mQueryDisposable = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mState = STATE_IDLE;
        mChannel = null;
        mController = null;
        setSpeed(1f);
        mMediaPlayer = null;
        mRecording = false;
        mStreamType = STREAM_AUXILIARY;
        // A zero frame size makes resetMatrix rebuild the transform for an empty video.
        setVideoSize(0, 0);
    }


    /**
     * 抓拍
     */
    public void capture(int count, OnSnapshotListener lisenter) {
        if (mMediaPlayer == null) {
            return;
        }
        // A burst of more than one shot passes 100 as the interval, and a single shot passes 1.
        // For example, count 3 gives interval 100. Images are stored in StorageConstant.IMAGE_DIR.
        int interval = (count > 1) ? 100 : 1;
        mMediaPlayer.snapshot(count, interval, StorageConstant.IMAGE_DIR, lisenter);
    }

    /**
     * Kept so stopRecord can unregister the same listener that startRecord registered.
     */
    RecordVideoListener mListener;

    /**
     * 开始录像
     *
     * @param fileName 文件名
     * @param listener 回调
     */
    public void startRecord(String fileName, RecordVideoListener listener) {
        if (mMediaPlayer == null) {
            return;
        }
        // The listener is registered before recording starts so it can receive the recorder's
        // first events. mRecording becomes true at once, without waiting for a result.
        mListener = listener;
        mMediaPlayer.registerVideoRecordLisenter(listener);
        mMediaPlayer.startRecord(fileName, 0);
        mRecording = true;
    }

    /**
     * 停止录像
     *
     * @return 是否成功
     */
    public boolean stopRecord() {
        if (!mRecording) {
            return false;
        }

        // The flag is cleared first, so later calls return false even if the player is gone or
        // stopRecord throws. The method returns true only when a player exists and the stop call
        // returned normally.
        mRecording = false;
        try {
            if (mMediaPlayer != null) {
                if (mListener != null) {
                    mMediaPlayer.unregisterVideoRecordLisenter(mListener);
                }
                mMediaPlayer.stopRecord();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * 云台聚焦指令
     */
    public void setFocus(int cmd) {
        if (mController == null) {
            return;
        }
        // The step size is read from preferences on every command, default 6. This view receives
        // the result through onFinish, as do the aperture, zoom and direction commands below.
        int ptzStep = PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6);
        mController.ptzFocusControl(cmd, ptzStep, this);
    }

    /**
     * 云台光圈控制指令
     */
    public void setAperture(int cmd) {
        if (mController == null) {
            return;
        }
        int ptzStep = PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6);
        mController.ptzApertureControl(cmd, ptzStep, this);
    }

    /**
     * 云台镜头控制指令
     *
     * @param cmd 控制指令
     */
    public void setMultiple(int cmd) {
        if (mController == null) {
            return;
        }
        int ptzStep = PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6);
        mController.ptzScaleControl(cmd, ptzStep, this);
    }

    /**
     * 静音操作
     */
    public void enableAudio(boolean isEnable) {
        if (mMediaPlayer == null) {
            return;
        }
        // Does nothing when there is no player or when the requested setting is already in effect.
        if (isEnable == mMediaPlayer.isAudioEnable()) {
            return;
        }
        mMediaPlayer.enableAudio(isEnable);
    }

    public boolean isAudioEnable() {
        return mMediaPlayer != null && mMediaPlayer.isAudioEnable();
    }

    /**
     * 开始对讲
     *
     * @return 是否成功
     */
    public boolean startTalk() {
        // Needs a player, a channel and an OA resource from the last query. A true result means
        // talk was requested, not that it connected.
        if (mMediaPlayer == null || mChannel == null) {
            return false;
        }
        if (mOAResource == null) {
            return false;
        }
        mMediaPlayer.startTalk(new TalkStreamContoller(mOAResource));
        return true;
    }

    /**
     * 停止对讲
     */
    public void stopTalk() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stopTalk();
    }

    public void setSpeed(float speed) {
        // mSpeed only changes while a player exists, so a speed set before play is not remembered.
        if (mMediaPlayer == null) {
            return;
        }
        if (mSpeed == speed) {
            return;
        }
        mSpeed = speed;
        mMediaPlayer.setSpeed(mSpeed);
    }

    /**
     * 当前播放速度
     *
     * @return 速度值
     */
    public float getSpeed() {
        return mSpeed;
    }

    public void seekTo(long seekTime) {
        if (mMediaPlayer == null) {
            return;
        }
        // The segment list must have been set by a playback play call.
        if (mVideoFileInfoList.isEmpty()) {
            return;
        }

        VideoFileInfo videoFileInfo;

        // Converts an absolute time into an offset on the segments joined end to end. For example,
        // with segments 100–200 and 300–400, a seek to 350 adds 100 for the first segment and
        // finds offset 50 in the second, giving 150. A time in a gap or outside every segment
        // never breaks the loop, so 250 gives 0 plus both lengths, 200.
        int count = mVideoFileInfoList.size();
        int offset = 0;
        int duration = 0;
        for (int i = 0; i < count; i++) {
            videoFileInfo = mVideoFileInfoList.get(i);
            long start = videoFileInfo.getBeginTime();
            long end = videoFileInfo.getEndTime();
            if (seekTime <= end && seekTime >= start) {
                // The difference is cast to int, so the offset is truncated to int range.
                offset = (int) (seekTime - start);
                break;
            }
            duration += (end - start);
        }

        offset += duration;
        mMediaPlayer.seek(offset);
    }

    public long getPlayTime() {
        if (mMediaPlayer == null) {
            return 0l;
        }
        // Returns the player's current frame time as reported by the SDK, or 0 when no player
        // exists.
        long time = mMediaPlayer.getCurrentFrameTime();
        return time;
    }

    public long getBeginTime() {
        if (mVideoFileInfoList == null) {
            return 0l;
        }
        // Needs a non-empty list; the first segment's begin time is the playback start.
        long time = mVideoFileInfoList.get(0).getBeginTime();
        return time;
    }

    public long getEndTime() {
        if (mVideoFileInfoList == null) {
            return 0l;
        }
        int count = mVideoFileInfoList.size();
        // The last segment's end time is the playback end, matching the range given to the
        // controller.
        long time = mVideoFileInfoList.get(count - 1).getEndTime();
        return time;
    }

    /**
     * 实时是否在播放状态
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * 是否处于暂停状态
     */
    public boolean isPause() {
        // Also needs a player, so it returns false after stop even though mState is IDLE then.
        return mMediaPlayer != null && mState == STATE_PAUSED;
    }

    /**
     * PTZ mode needs no setup, and ZOOM creates the detectors on first use. Any other value resets
     * pan and scale and rebuilds the matrix. Switching from ZOOM straight to PTZ keeps the current
     * zoom transform.
     */
    public void setGestureMode(int mode) {
        mGestureMode = mode;
        if (mGestureMode == GESTURE_PTZ_CONTROL){
        } else if (mGestureMode == GESTURE_ZOOM) {
            ensureGestureDetector();
        } else { //重置
            mScale = 1.0f;
            mDistanceX = 0;
            mDistanceY = 0;
            resetMatrix();
        }
    }

    private void ensureGestureDetector() {
        if (mGestureDetector == null) {
            // Returning true from onDown keeps the detector receiving the rest of the gesture,
            // which it needs to report scrolls.
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // GestureDetector reports previous minus current position, so subtracting
                    // moves the offset with the finger. For example, a 10 px move to the right
                    // gives distanceX -10 and adds 10 to mDistanceX.
                    mDistanceX -= distanceX;
                    mDistanceY -= distanceY;
                    resetMatrix();
                    return true;
                }
            });
        }
        if (mScaleGestureDetector == null) {
            mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {//缩放手势监听
                @Override
                public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                    // The factor is applied to the stored scale and then clamped. For example, 2.5
                    // times 1.4 gives 3.5, which is clamped to 3.0.
                    float scale = mScale * scaleGestureDetector.getScaleFactor();// 获取宽高的缩放比例
                    if (scale < MIN_SCALE) {
                        scale = MIN_SCALE;
                    } else if (scale > MAX_SCALE) {// 限制缩放比例
                        scale = MAX_SCALE;
                    }
                    mScale = scale;
                    resetMatrix();
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                    return true;// 返回true表示需要缩放,false表示缩放失败
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event asks the parent not to intercept, so scrolling containers do not take the
        // drag or pinch away from this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public void moveVideoUp() {
        if (mController == null) {
            return;
        }
        // Each move method sends one fixed direction code. This one sends 3, the same code
        // computePtzDirect returns for a positive y movement.
        mController.ptzDirectControl(3, PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6), this);
    }

    public void moveVideoLeft() {
        if (mController == null) {
            return;
        }
        mController.ptzDirectControl(0, PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6), this);
    }

    public void moveVideoRight() {
        if (mController == null) {
            return;
        }
        mController.ptzDirectControl(1, PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6), this);
    }

    public void moveVideoBottom() {
        if (mController == null) {
            return;
        }
        mController.ptzDirectControl(2, PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6), this);
    }

    public void moveVideoStop() {
        if (mController == null) {
            return;
        }
        mController.ptzDirectControl(PTZ_CONTROL_RESET, PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6), this);
    }

    private float mStartX, mStartY;
    private boolean mIsMove = false;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The non-short-circuit & makes both detectors see every event. The result is true only
        // when both return true. ZOOM mode is entered only through setGestureMode, which creates
        // both detectors.
        if (mGestureMode == GESTURE_ZOOM) {
            return mGestureDetector.onTouchEvent(event) & mScaleGestureDetector.onTouchEvent(event);
        } else if (mGestureMode == GESTURE_PTZ_CONTROL && mController != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getX();
                    mStartY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    float currentY = event.getY();

                    //计算移动的方向
                    byte direct = computePtzDirect(currentX - mStartX, currentY - mStartY);
                    // A command is sent only when the direction changes and is a real direction.
                    // Moves below the threshold keep the camera going in its current direction.
                    // mIsMove records that at least one command went out.
                    if (mPtzType != direct && direct != PTZ_CONTROL_RESET) {//进行云台控制方向变化
                        mIsMove = true;
                        mController.ptzDirectControl(direct, PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6), this);
                        mPtzType = direct;
                    }
                    // The reference point moves on every event, so the direction comes from the
                    // latest step, not from the point where the finger went down.
                    mStartX = currentX;
                    mStartY = currentY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The reset happens before the call, so the stop command carries
                    // PTZ_CONTROL_RESET. It is sent only when a direction was sent during this
                    // drag.
                    mPtzType = PTZ_CONTROL_RESET;
                    if (mIsMove) {
                        mIsMove = false;
                        mController.ptzDirectControl(mPtzType, PreferencesUtils.getInt(getContext(), "cloud_terrace_step", 6), this);
                    }
                    mStartX = 0;
                    mStartY = 0;
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * The x test runs first, so both axes past the threshold give a diagonal code. For example,
     * with a 15 px threshold, x 20 and y -20 return 4; x 3 and y 20 return 3; both within ±15
     * return PTZ_CONTROL_RESET. Positive y means the finger moved down the screen.
     */
    private byte computePtzDirect(float x, float y) {
        //判断是否为斜角
        if (x > THRESHOLD_DISTANCE) {
            if (y > THRESHOLD_DISTANCE) {//右下角
                return 6;
            } else if (y < -THRESHOLD_DISTANCE) {//右上角
                return 4;
            } else {
                return 0;
            }
        } else if (x < -THRESHOLD_DISTANCE) {
            if (y > THRESHOLD_DISTANCE) {//左下角
                return 7;
            } else if (y < -THRESHOLD_DISTANCE) {//左上角
                return 5;
            } else {
                return 1;
            }
        }

        //计算上下方向
        if (y > THRESHOLD_DISTANCE) {//上
            return 3;
        } else if (y < -THRESHOLD_DISTANCE) {//下
            return 2;
        }

        return PTZ_CONTROL_RESET;
    }

    /**
     * 播放器回调接口
     */
    public interface PlayerCallBack {
        /**
         * onInfo receives every player info code, and onError receives player errors as well as
         * the missing-video-resource case from the query.
         */
        void onInfo(int what);

        void onError(int what, int extra);
    }

    /**
     * 监听 SurfaceTexture 事件回调接口
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made each time the texture becomes available. An existing player is
        // bound to the view again so it renders to the recreated surface.
        setSurface(new Surface(surfaceTexture));
        if (mMediaPlayer != null) {
            mMediaPlayer.setTextureView(this);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets TextureView release the SurfaceTexture itself, and no rendering
        // should use it after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Re-reads the frame size so resetMatrix recomputes the transform for the new view
        // dimensions.
        if (mMediaPlayer != null) {
            int videoWidth = mMediaPlayer.getVideoWidth();
            int videoHeight = mMediaPlayer.getVideoHeight();
            setVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * 播放器信息反馈
     */
    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        Log.d(TAG, "onInfo: what " + what + ";extra " + extra);
        // Code 5 is the only info code that changes the state, to PLAYING. Every code is forwarded
        // to the callback.
        if (what == 5) {
            mState = STATE_PLAYING;
        }
        if (mCallBack != null) {
            mCallBack.onInfo(what);
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // The ERROR state no longer blocks realPlay's guard. A refresh event is posted to
        // listeners on the default EventBus.
        mState = STATE_ERROR;
        if (mCallBack != null) {
            mCallBack.onError(what, extra);
        }
        //通知刷新播放数据
        EventBus.getDefault().post(new RefreshPlayDataEvent());

        Log.d(TAG, "onError: what " + what + ";extra " + extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Sizes the transform from the frame size the player reports once it is prepared.
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        setVideoSize(videoWidth, videoHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the stream and drops the player, so a reattached view needs a new play
        // call.
        stop();
    }

    @Override
    public void onFinish(final int retCode) {
        // Result of a camera command sent with this view as listener; code 0 shows nothing. If the
        // SDK message for the code contains the text "错误码", a generic failure toast is shown
        // instead of that message.
        Log.d(TAG, "云台控制响应码:" + retCode);
        if (retCode != 0) {
            String msg = SDKError.getMsgByCode(retCode);
            if (!msg.contains("错误码")) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 计算缩放
     */
    @Override
    public void setVideoSize(int w, int h) {
        // Overrides the base view's sizing so every frame-size change goes through this view's own
        // transform.
        mVideoWidth = w;
        mVideoHeight = h;
        resetMatrix();
    }

    /**
     * Points are first scaled from view size to frame size, which undoes TextureView's stretch.
     * Then they are translated to the centered, clamped pan position and scaled about the view
     * center. For example, a 1920×1080 frame in a 1080×1080 view at scale 1 gets left -420 and
     * factor 0.5625, which puts the left edge at 540 + (-420 - 540) × 0.5625 = 0.
     */
    private void resetMatrix() {
        mMatrix.reset();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float currentLeft = mDistanceX + (viewWidth - mVideoWidth) / 2f;
        float currentTop = mDistanceY + (viewHeight - mVideoHeight) / 2f;
        // The pan is clamped to a window of width (video - video/scale). For example, a 1000-wide
        // video in a 1000-wide view at scale 2 keeps currentLeft between -250 and 250. At scale 1
        // the window shrinks to a single centered position.
        float maxHorizontal = (viewWidth - mVideoWidth / mScale) / 2f;
        if (currentLeft > maxHorizontal) {
            currentLeft = maxHorizontal;
        } else if (currentLeft < (maxHorizontal - (mVideoWidth - mVideoWidth / mScale))) {
            currentLeft = maxHorizontal - (mVideoWidth - mVideoWidth / mScale);
        }

        float maxVertical = (viewHeight - mVideoHeight / mScale) / 2f;
        if (currentTop > maxVertical) {
            currentTop = maxVertical;
        } else if (currentTop < (maxVertical - (mVideoHeight - mVideoHeight / mScale))) {
            currentTop = maxVertical - (mVideoHeight - mVideoHeight / mScale);
        }


        mMatrix.preTranslate(currentLeft, currentTop);
        mMatrix.preScale(mVideoWidth / (float) viewWidth, mVideoHeight / (float) viewHeight);

        float scaleX = mScale * viewWidth / mVideoWidth;
        float scaleY = mScale * viewHeight / mVideoHeight;
        // The smaller of the two fit ratios is used so the whole frame fits with its aspect ratio
        // kept, then it is enlarged by mScale.
        if (scaleX >= scaleY) {
            mMatrix.postScale(scaleY, scaleY, viewWidth / 2f, viewHeight / 2f);
        } else {
            mMatrix.postScale(scaleX, scaleX, viewWidth / 2f, viewHeight / 2f);
        }
        setTransform(mMatrix);
        // postInvalidate is used instead of invalidate, because Android allows it from any thread.
        postInvalidate();
    }


    /**
     * 播放器播放进度反馈
     */
    @Override
    public void onProgress(MediaPlayer player, float progress, long pts) {
        // Progress is forwarded only while a playback callback is set.
        if (mPlayBackCallBack != null) {
            mPlayBackCallBack.onProgress(progress, pts);
        }
    }

    /**
     * 录像回放回调
     */
    public interface PlayBackCallBack {
        void onProgress(float progress, long pts);

        /**
         * 播放完成
         */
        void onCompletion();
    }

    /**
     * Kept separate from mCallBack and cleared only through clearPlayBackCallBack; stop leaves it
     * set.
     */
    private PlayBackCallBack mPlayBackCallBack;

    /**
     * 设置录像中放回调接口
     */
    public void setPlayBackCallBack(PlayBackCallBack playBackCallBack) {
        mPlayBackCallBack = playBackCallBack;
    }

    /**
     * 清除录像回放回调接口
     */
    public void clearPlayBackCallBack() {
        mPlayBackCallBack = null;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Completion is forwarded only while a playback callback is set.
        if (mPlayBackCallBack != null) {
            mPlayBackCallBack.onCompletion();
        }
    }

    @Override
    public void onComplete(int flow) {
        //流量统计
        /**日期或月份变化时自动实现数据置位*/
        String net_type = PreferencesUtils.getString(getContext(), "network_net", "");//网络类型
        String today_start = PreferencesUtils.getString(getContext(), "today_start", "");//当天
        String month_start = PreferencesUtils.getString(getContext(), "month_start", "");//月份
        String today = DateUtil.getTodayStartTime();//当天
        String monthTime = DateUtil.getMonthStartTime();//月份
        Log.d("FlowStat", "时间对比" + today_start + "--" + today + "--" + month_start + "--" + monthTime);
        // When the stored day differs from DateUtil's current day start, the day counters are set
        // to 0 before this call's increment. For example, a first callback on a new day leaves
        // them at 1. The month counters reset the same way.
        if (TextUtils.isEmpty(today_start) || !today.equals(today_start)) {
            PreferencesUtils.saveString(getContext(), "today_start", today);
            PreferencesUtils.saveInt(getContext(), "flow_wifi_day", 0);
            PreferencesUtils.saveInt(getContext(), "flow_move_day", 0);
        }
        if (TextUtils.isEmpty(month_start) || !monthTime.equals(month_start)) {
            PreferencesUtils.saveString(getContext(), "month_start", monthTime);
            PreferencesUtils.saveInt(getContext(), "flow_wifi_month", 0);
            PreferencesUtils.saveInt(getContext(), "flow_move_month", 0);
        }
        int wifiFlowDay = PreferencesUtils.getInt(getContext(), "flow_wifi_day", 0);
        int wifiFlowMonth = PreferencesUtils.getInt(getContext(), "flow_wifi_month", 0);
        int MoveFlowDay = PreferencesUtils.getInt(getContext(), "flow_move_day", 0);
        int MoveFlowMonth = PreferencesUtils.getInt(getContext(), "flow_move_month", 0);
        int allMobileFlow = PreferencesUtils.getInt(getContext(), "flow_move_total", 0);
        int allWifiFlow = PreferencesUtils.getInt(getContext(), "flow_wifi_total", 0);

        // Network type "1" counts as Wi-Fi and "2" as mobile. Any other value, including the empty
        // default, changes no counter, though all six are still written back.
        if (!TextUtils.isEmpty(net_type) && net_type.equals("1")) {//wifi
            allWifiFlow++;
            wifiFlowDay++;
            wifiFlowMonth++;
        } else if (!TextUtils.isEmpty(net_type) && net_type.equals("2")) {//移动
            allMobileFlow++;
            MoveFlowDay++;
            MoveFlowMonth++;
        }
        Log.d("FlowStat", "流量统计" + wifiFlowDay + "--" + wifiFlowMonth + "--" + MoveFlowDay + "--" + MoveFlowMonth + "--" + allMobileFlow + "--" + allWifiFlow);

        // Every counter is saved again, including those this call left unchanged, so the stored
        // values always match the totals read above.
        PreferencesUtils.saveInt(getContext(), "flow_wifi_total", allWifiFlow);
        PreferencesUtils.saveInt(getContext(), "flow_wifi_day", wifiFlowDay);
        PreferencesUtils.saveInt(getContext(), "flow_wifi_month", wifiFlowMonth);
        PreferencesUtils.saveInt(getContext(), "flow_move_total", allMobileFlow);
        PreferencesUtils.saveInt(getContext(), "flow_move_day", MoveFlowDay);
        PreferencesUtils.saveInt(getContext(), "flow_move_month", MoveFlowMonth);
    }
}
