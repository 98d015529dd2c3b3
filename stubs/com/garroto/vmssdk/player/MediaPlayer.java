/*
 * Simulates a player on the clock alone. play() checks the source and posts the outcome to the
 * main thread, and each stop() bumps a generation counter so that outcomes and one-second Tick
 * runs left over from an earlier play() are dropped. Each Tick then adds traffic, grows an open
 * recording and moves the playback position until it reaches the end.
 */
package com.garroto.vmssdk.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Controller.RealVideoStreamController;
import com.garroto.vmssdk.Controller.TalkStreamContoller;
import com.garroto.vmssdk.Controller.VideoFileStreamController;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.VmsStandIn;
import com.garroto.vmssdk.listener.OnSnapshotListener;
import com.garroto.vmssdk.listener.RecordVideoListener;
import com.garroto.vmssdk.player.widget.TSTextureView;
import com.garroto.vmssdk.util.SDKError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor SDK's player. It decodes and draws nothing: it checks the source against
 * {@link VmsStandIn}, reports start/error, keeps the play position on the clock (playback walks the channel's
 * recordings laid end to end), counts traffic from the channel's bit rate, writes snapshots as solid-colour JPEGs
 * and local recordings as a bare MP4 box file. Listener calls come on the main thread.
 */
public class MediaPlayer {
    public interface OnInfoListener {
        /** what 5: playing started, 6: buffering. */
        boolean onInfo(MediaPlayer player, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer player, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer player);
    }

    public interface OnProgressListener {
        void onProgress(MediaPlayer player, float progress, long pts);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer player);
    }

    /** Called once per MiB received, with that amount in KiB. */
    public interface OnFlowNumListener {
        void onComplete(int flow);
    }

    private static final int MIB = 1 << 20;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private TSTextureView mView;
    private OnInfoListener mInfo;
    private OnErrorListener mError;
    private OnPreparedListener mPrepared;
    private OnProgressListener mProgress;
    private OnCompletionListener mCompletion;
    private OnFlowNumListener mFlow;
    private RecordVideoListener mRecordListener;

    private RealVideoStreamController mLive;
    private VideoFileStreamController mFile;
    private VmsStandIn.Cam mCam;
    private int mGeneration;
    private boolean mPlaying, mPaused, mAudio, mTalking;
    private float mSpeed = 1f;
    /** Playback: recordings, position along them (ms), where it was last taken (uptime), end position (ms). */
    private List<long[]> mSpans;
    private long mPosition, mMark, mEnd;
    private long mBytes;
    private RandomAccessFile mRecord;
    private int mRecordSeconds;

    public void setTextureView(TSTextureView view) {
        mView = view;
    }

    public void registerInfoListener(OnInfoListener l) {
        mInfo = l;
    }

    public void registerErrorListener(OnErrorListener l) {
        mError = l;
    }

    public void registerPreparedListener(OnPreparedListener l) {
        mPrepared = l;
    }

    public void registerProgressListener(OnProgressListener l) {
        mProgress = l;
    }

    public void registerCompletionListener(OnCompletionListener l) {
        mCompletion = l;
    }

    public void registerFlowNumListener(OnFlowNumListener l) {
        mFlow = l;
    }

    public void registerVideoRecordLisenter(RecordVideoListener l) {
        mRecordListener = l;
    }

    public void unregisterVideoRecordLisenter(RecordVideoListener l) {
        if (mRecordListener == l) {
            mRecordListener = null;
        }
    }

    public void setVideoSteamController(RealVideoStreamController controller) {
        mLive = controller;
        mFile = null;
    }

    public void setVideoSteamController(VideoFileStreamController controller) {
        mFile = controller;
        mLive = null;
    }

    /** Opens the stream; onPrepared and onInfo(5) follow, or onError(Failure, reason code). */
    public void play() {
        stop();
        final int generation = mGeneration;
        Resource resource = mLive != null ? mLive.resource : mFile != null ? mFile.file.getResource() : null;
        mCam = resource == null ? null : VmsStandIn.cam(resource.getPuid(), resource.getIndex());
        SDKError result = SDKError.OK;
        if (resource == null) {
            result = SDKError.Failure;
        } else if (VmsStandIn.session() == null) {
            result = SDKError.NotLoggedIn;
        } else if (mCam == null) {
            result = SDKError.NoChannel;
        } else if (mLive != null && (!mCam.online || !mCam.has("IV"))) {
            result = mCam.online ? SDKError.NoResource : SDKError.Offline;
        } else if (mFile != null && mFile.device && !mCam.online) {
            result = SDKError.Offline;
        } else if (mFile != null) {
            mSpans = QueryController.spans(mCam, mFile.device, mFile.begin, mFile.end);
            mPosition = offsetOf(mFile.begin);
            mEnd = offsetOf(mFile.end);
            if (mSpans.isEmpty() || mPosition >= mEnd) {
                result = SDKError.NoRecord;
            }
        }
        if (mCam != null) {
            VmsStandIn.bindPlayer(mCam, this);
        }
        final SDKError error = result;
        mMain.post(() -> {
            if (generation != mGeneration) {
                return;
            }
            if (error != SDKError.OK) {
                if (mError != null) {
                    mError.onError(this, SDKError.Failure.code(), error.code());
                }
                return;
            }
            mPlaying = true;
            mMark = SystemClock.uptimeMillis();
            if (mPrepared != null) {
                mPrepared.onPrepared(this);
            }
            if (mInfo != null) {
                mInfo.onInfo(this, 5, 0);
            }
            mMain.postDelayed(new Tick(generation), 1000);
        });
    }

    public void stop() {
        mGeneration++;
        stopRecord();
        mPlaying = false;
        mPaused = false;
        mTalking = false;
    }

    public void pause() {
        mPosition = position();
        mPaused = true;
    }

    public void resume() {
        mMark = SystemClock.uptimeMillis();
        mPaused = false;
    }

    public void setSpeed(float speed) {
        mPosition = position();
        mMark = SystemClock.uptimeMillis();
        mSpeed = speed;
    }

    /** Playback: jumps to {@code offset} seconds along the recordings laid end to end. */
    public void seek(int offset) {
        mPosition = Math.max(0, Math.min(offset * 1000L, mEnd));
        mMark = SystemClock.uptimeMillis();
    }

    /** Epoch seconds of the frame shown: now for live, the position in the recordings for playback. */
    public long getCurrentFrameTime() {
        if (mFile == null || mSpans == null) {
            return System.currentTimeMillis() / 1000;
        }
        long offset = position() / 1000;
        long end = 0;
        for (long[] span : mSpans) {
            if (offset < span[1] - span[0]) {
                return span[0] + offset;
            }
            offset -= span[1] - span[0];
            end = span[1];
        }
        return end;
    }

    public void enableAudio(boolean enable) {
        mAudio = enable;
    }

    public boolean isAudioEnable() {
        return mAudio;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int getVideoWidth() {
        return mCam != null && mCam.width > 0 ? mCam.width : mView != null ? mView.getWidth() : 0;
    }

    public int getVideoHeight() {
        return mCam != null && mCam.height > 0 ? mCam.height : mView != null ? mView.getHeight() : 0;
    }

    /** Writes {@code count} JPEGs into {@code dir}, {@code interval} ms apart, on a worker thread. */
    public void snapshot(int count, int interval, String dir, OnSnapshotListener listener) {
        final boolean playing = mPlaying;
        final VmsStandIn.Cam cam = mCam;
        final int width = 160;
        final int height = getVideoWidth() > 0 && getVideoHeight() > 0 ? 160 * getVideoHeight() / getVideoWidth() : 90;
        VmsStandIn.worker(() -> {
            List<String> paths = new ArrayList<>();
            if (!playing) {
                listener.onSnapShot(paths, SDKError.NotPlaying);
                return;
            }
            try {
                new File(dir).mkdirs();
                for (int i = 0; i < count; i++) {
                    if (i > 0) {
                        Thread.sleep(interval);
                    }
                    File file = new File(dir, cam.puid + "_" + cam.index + "_" + System.currentTimeMillis() + "_" + i + ".jpg");
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(0xFF000000 | (cam.puid.hashCode() * 31 + cam.index));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    bitmap.recycle();
                    paths.add(file.getAbsolutePath());
                }
                listener.onSnapShot(paths, SDKError.OK);
            } catch (Exception e) {
                listener.onSnapShot(paths, SDKError.Failure);
            }
        });
    }

    /** Records the stream into {@code path} until stopRecord: ftyp and mdat boxes now, moov with the duration at the end. */
    public void startRecord(String path, int mode) {
        final RecordVideoListener listener = mRecordListener;
        SDKError result = SDKError.OK;
        if (!mPlaying) {
            result = SDKError.NotPlaying;
        } else {
            try {
                RandomAccessFile file = new RandomAccessFile(path, "rw");
                file.setLength(0);
                file.writeInt(20);
                file.writeBytes("ftypisom");
                file.writeInt(512);
                file.writeBytes("isom");
                file.writeInt(8);
                file.writeBytes("mdat");
                mRecordSeconds = 0;
                mRecord = file;
            } catch (IOException e) {
                result = SDKError.Failure;
            }
        }
        final SDKError error = result;
        mMain.post(() -> {
            if (listener == null) {
                return;
            }
            if (error == SDKError.OK) {
                listener.onStartSuccess();
            } else {
                listener.onErr(error.code());
            }
        });
    }

    public void stopRecord() {
        if (mRecord == null) {
            return;
        }
        try {
            long mdatEnd = mRecord.length();
            mRecord.seek(20);
            mRecord.writeInt((int) (mdatEnd - 20));
            mRecord.seek(mdatEnd);
            mRecord.writeInt(116);
            mRecord.writeBytes("moov");
            mRecord.writeInt(108);
            mRecord.writeBytes("mvhd");
            int[] fields = {0, 0, 0, 1000, mRecordSeconds * 1000, 0x00010000, 0x01000000, 0, 0,
                    0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 2};
            for (int f : fields) {
                mRecord.writeInt(f);
            }
            mRecord.close();
        } catch (IOException ignored) {
        }
        mRecord = null;
    }

    public void startTalk(TalkStreamContoller controller) {
        VmsStandIn.Cam cam = VmsStandIn.cam(controller.resource.getPuid(), controller.resource.getIndex());
        mTalking = cam != null && cam.online && cam.has("OA");
    }

    public void stopTalk() {
        mTalking = false;
    }

    // read-back for tests

    public boolean isPaused() {
        return mPaused;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public boolean isTalking() {
        return mTalking;
    }

    public boolean isRecording() {
        return mRecord != null;
    }

    private long position() {
        if (!mPlaying || mPaused) {
            return mPosition;
        }
        return mPosition + (long) ((SystemClock.uptimeMillis() - mMark) * mSpeed);
    }

    /** Position (ms) of an epoch second along the recordings: the start of the next one when it falls in a gap. */
    private long offsetOf(long time) {
        long offset = 0;
        for (long[] span : mSpans) {
            if (time < span[0]) {
                return offset;
            }
            if (time <= span[1]) {
                return offset + (time - span[0]) * 1000;
            }
            offset += (span[1] - span[0]) * 1000;
        }
        return offset;
    }

    /** Once a second while playing: traffic, recording, playback progress and completion. */
    private final class Tick implements Runnable {
        private final int mFor;

        Tick(int generation) {
            mFor = generation;
        }

        @Override
        public void run() {
            if (mFor != mGeneration || !mPlaying) {
                return;
            }
            if (!mPaused) {
                mBytes += mCam.kbps * 125L;
                for (; mBytes >= MIB; mBytes -= MIB) {
                    if (mFlow != null) {
                        mFlow.onComplete(MIB / 1024);
                    }
                }
                if (mRecord != null) {
                    try {
                        mRecord.write(new byte[Math.max(1024, mCam.kbps * 125)]);
                        if (mRecordListener != null) {
                            mRecordListener.onRecord(++mRecordSeconds);
                        } else {
                            mRecordSeconds++;
                        }
                    } catch (IOException e) {
                        stopRecord();
                    }
                }
            }
            if (mFile != null) {
                long pos = position();
                if (pos >= mEnd) {
                    mPosition = mEnd;
                    mPlaying = false;
                    if (mCompletion != null) {
                        mCompletion.onCompletion(MediaPlayer.this);
                    }
                    return;
                }
                if (mProgress != null && !mPaused) {
                    long start = offsetOf(mFile.begin);
                    mProgress.onProgress(MediaPlayer.this, (pos - start) / (float) Math.max(1, mEnd - start), getCurrentFrameTime());
                }
            }
            if (mFor == mGeneration && mPlaying) {
                mMain.postDelayed(this, 1000);
            }
        }
    }
}
