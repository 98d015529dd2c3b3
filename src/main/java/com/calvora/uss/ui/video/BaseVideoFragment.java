/*
 * Runs a multi-window live video screen. A grid of monitor windows is bound to an adapter, and
 * gestures on the grid are wired up: a tap toggles the landscape menu, a double tap flips
 * orientation, and an upward drag removes a window. It also drives a control bar for snapshot,
 * audio, zoom and full screen. mScreenOrientation is set only in onConfigurationChanged, and it
 * controls tap handling, menu hiding and the size of the delete alert. Subclasses provide
 * startShowLandscapeAnim and can hook onSelectedChanged and onPermissionsGranted. Playback follows
 * the fragment lifecycle: windows are paused and resumed with it, then stopped, and EventBus is
 * unregistered in onDestroy.
 */
package com.calvora.uss.ui.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.garroto.vmssdk.listener.OnSnapshotListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.events.DragRemoveWindowEvent;
import com.calvora.uss.events.RemoveWindowEvent;
import com.calvora.uss.helper.PlayStatusHelper;
import com.calvora.uss.net.NetworkManager;
import com.calvora.uss.ui.more.settings.theme.SkinManager;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter;
import com.calvora.uss.ui.video.channel.ChannelPickerActivity;
import com.calvora.uss.utils.LoadMediaUtil;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.WindowGridLayout;
import com.calvora.utils.FileUtils;
import com.calvora.utils.PermissionsUtils;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ScreenUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseVideoFragment extends BaseFragment implements WindowGridAdapter.WindowItemCallBack, WindowGridLayout.OnSelectedChangedListener {
    /**
     * Request code for the channel picker started by onAddChannel through startActivityForResult.
     */
    public static final int REQUEST_CHANNEL = 1000;
    /**
     * Request code for the storage permission asked for in onCapture; onPermissionsGranted matches
     * it to run the capture once access is granted.
     */
    private static final int REQUEST_CAPTURE = 2000;
    /**
     * Starts as PORTRAIT and changes only when onConfigurationChanged runs, so it can differ from
     * the real orientation until the first configuration change arrives.
     */
    protected ScreenOrientation mScreenOrientation = ScreenOrientation.PORTRAIT;
    protected WindowGridAdapter mAdapter;
    /**
     * Holder chosen in onAddChannel, kept while the channel picker activity is open.
     */
    protected WindowGridAdapter.ViewHolder mTempHolder;
    /**
     * True between onPause and onResume; onEnlarge and onSetAudio still reset their checkbox while
     * it is set, but they show no "empty video" toast.
     */
    protected boolean isPause;
    /**
     * Used by onDragEnd in place of an immediate removal when the dragged window is recording.
     */
    public OnDragDeleteListener mDragDeleteListener;
    /**
     * Stream type labels loaded in onViewCreated from R.array.spinner_stream_type.
     */
    protected String[] mSourceArray;
    /**
     * These fields are injected by ButterKnife.bind in onViewCreated, so they are null before that
     * call.
     */
    @BindView(R.id.gv_window_list)
    protected WindowGridLayout mWindowGridLayout;
    @BindView(R.id.sl_menu_list)
    protected HorizontalScrollView mSlMenuList;
    @BindView(R.id.tv_channel_pick)
    protected TextView mTvChannelPick;
    @BindView(R.id.cb_audio)
    protected CheckBox mCbAudio;
    @BindView(R.id.cb_enlarge)
    protected CheckBox mCbEnlarge;
    @BindView(R.id.cb_capture)
    protected CheckBox mCbCapture;
    @BindView(R.id.cb_full)
    protected CheckBox mCbFull;
    /**
     * 拖动删除窗口的触发视图
     */
    View mRemoveChild;
    /**
     * Set in onAttach; used for toasts, the picker intent, permission checks and creating the
     * alert view.
     */
    private Context mContext;
    /**
     * Built over the grid in onViewCreated; onAddChannel uses it to save play status and to get
     * the residue count for the picker.
     */
    private PlayStatusHelper mPlayStatusHelper;
    /**
     * Created lazily by ensureAlertView and added to the activity's decor view, then reused and
     * resized on later drags.
     */
    private ImageView mAlertView;
    /**
     * One shared instance, so hideMenuDelay can cancel a pending hide with removeCallbacks before
     * posting again.
     */
    private Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            startHideLandscapeAnim();
        }
    };

    /**
     * Portrait icon set, loaded and sized in initBottomControlIcon; in this class
     * switchControlIcon applies only the capture, audio, enlarge and full-screen ones.
     */
    protected Drawable fullScreenPortrait;
    protected Drawable capturePortrait;
    protected Drawable recordPortrait;
    protected Drawable ptzPortrait;
    protected Drawable enlargePortrait;
    protected Drawable audioPortrait;
    protected Drawable intercomPortrait;
    protected Drawable collectPortrait;
    protected Drawable clipPortrait;
    protected Drawable cancelPortrait;
    protected Drawable focalPortrait;
    protected Drawable aperturePortrait;
    protected Drawable presetPortrait;
    protected Drawable multiplePortrait;

    /**
     * Landscape counterparts of the portrait icons, loaded and sized the same way.
     */
    protected Drawable fullScreenLandscape;
    protected Drawable captureLandscape;
    protected Drawable recordLandscape;
    protected Drawable ptzLandscape;
    protected Drawable enlargeLandscape;
    protected Drawable audioLandscape;
    protected Drawable intercomLandscape;
    protected Drawable collectLandscape;
    protected Drawable clipLandscape;
    protected Drawable cancelLandscape;
    protected Drawable focalLandscape;
    protected Drawable apertureLandscape;
    protected Drawable presetLandscape;
    protected Drawable multipleLandscape;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the toasts and intents below have a context without calling getContext each
        // time.
        this.mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because every later line uses the bound grid, scroll view or
        // checkboxes.
        ButterKnife.bind(this, view);
        // Paired with unregister in onDestroy; DragRemoveWindowEvent is delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        mAdapter = new WindowGridAdapter(this);
        mWindowGridLayout.setAdapter(mAdapter);
        // In portrait a tap does nothing; in landscape it toggles the menu, hiding it if visible
        // and otherwise asking the subclass to show it.
        mWindowGridLayout.setOnItemClickListener(new WindowGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                    return;
                }
                if (mSlMenuList.getVisibility() == View.VISIBLE) {
                    startHideLandscapeAnim();
                } else {
                    startShowLandscapeAnim();
                }
            }
        });
        // The threshold is -50dp in pixels. At a density of 2 it is -100px: a drag of deltaY -40
        // only shows the alert, and -120 arms removal.
        mWindowGridLayout.setOnVerticalDragListener(new OnVerticalDragListener(ScreenUtils.dp2px(-50f)));
        mWindowGridLayout.setOnSelectedChangedListener(this);
        // A double tap acts like the full-screen button, which also collapses the grid to one
        // window.
        mWindowGridLayout.setOnDoubleClickListener(new WindowGridLayout.OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View view, int position) {
                onScreenChange();
            }
        });
        mPlayStatusHelper = new PlayStatusHelper(mWindowGridLayout);
        // Opens the channel picker for whichever window is selected at click time.
        mTvChannelPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddChannel(getSelectedItem());
            }
        });
        mSourceArray = getResources().getStringArray(R.array.spinner_stream_type);
        // Must run before onConfigurationChanged can call switchControlIcon, which reads these
        // drawables.
        initBottomControlIcon();
    }

    /**
     * Loads both icon sets once per view creation, so orientation changes only swap references and
     * do not reload resources.
     */
    private void initBottomControlIcon() {
        fullScreenPortrait = getResources().getDrawable(R.drawable.video_full_screen_black);
        capturePortrait = getResources().getDrawable(R.drawable.sl_video_capture);
        recordPortrait = getResources().getDrawable(R.drawable.sl_video_record);
        ptzPortrait = getResources().getDrawable(R.drawable.sl_video_control);
        enlargePortrait = getResources().getDrawable(R.drawable.sl_video_enlarge);
        audioPortrait = getResources().getDrawable(R.drawable.sl_video_audio);
        intercomPortrait = getResources().getDrawable(R.drawable.sl_video_intercom);
        collectPortrait = getResources().getDrawable(R.drawable.sl_video_collect);
        clipPortrait = getResources().getDrawable(R.drawable.sl_video_clip);
        cancelPortrait = getResources().getDrawable(R.drawable.ic_video_return_white);

        focalPortrait = getResources().getDrawable(R.drawable.sl_video_focus);
        aperturePortrait = getResources().getDrawable(R.drawable.sl_video_aperture);
        presetPortrait = getResources().getDrawable(R.drawable.sl_video_preset);
        multiplePortrait = getResources().getDrawable(R.drawable.sl_video_multiple);

        fullScreenLandscape = getResources().getDrawable(R.drawable.video_full_screen_white);
        captureLandscape = getResources().getDrawable(R.drawable.sl_video_capture_landscape);
        recordLandscape = getResources().getDrawable(R.drawable.sl_video_record_landscape);
        ptzLandscape = getResources().getDrawable(R.drawable.sl_video_control_landscape);
        enlargeLandscape = getResources().getDrawable(R.drawable.sl_video_enlarge_landscape);
        audioLandscape = getResources().getDrawable(R.drawable.sl_video_audio_landscape);
        intercomLandscape = getResources().getDrawable(R.drawable.sl_video_intercom_landscape);
        collectLandscape = getResources().getDrawable(R.drawable.sl_video_collect_landscape);
        clipLandscape = getResources().getDrawable(R.drawable.sl_video_clip_landscape);
        cancelLandscape = getResources().getDrawable(R.drawable.ic_video_return_blue);

        focalLandscape = getResources().getDrawable(R.drawable.sl_video_focus_landscape);
        apertureLandscape = getResources().getDrawable(R.drawable.sl_video_aperture_landscape);
        presetLandscape = getResources().getDrawable(R.drawable.sl_video_preset_landscape);
        multipleLandscape = getResources().getDrawable(R.drawable.sl_video_multiple_landscape);

        // setCompoundDrawables draws with each drawable's own bounds, unlike the
        // WithIntrinsicBounds variant, so without these setBounds calls the icons would have zero
        // size.
        fullScreenPortrait.setBounds(0, 0, fullScreenPortrait.getMinimumWidth(), fullScreenPortrait.getMinimumHeight());
        fullScreenLandscape.setBounds(0, 0, fullScreenLandscape.getMinimumWidth(), fullScreenLandscape.getMinimumHeight());

        capturePortrait.setBounds(0, 0, capturePortrait.getMinimumWidth(), capturePortrait.getMinimumHeight());
        recordPortrait.setBounds(0, 0, recordPortrait.getMinimumWidth(), recordPortrait.getMinimumHeight());
        ptzPortrait.setBounds(0, 0, ptzPortrait.getMinimumWidth(), ptzPortrait.getMinimumHeight());
        enlargePortrait.setBounds(0, 0, enlargePortrait.getMinimumWidth(), enlargePortrait.getMinimumHeight());
        audioPortrait.setBounds(0, 0, audioPortrait.getMinimumWidth(), audioPortrait.getMinimumHeight());
        intercomPortrait.setBounds(0, 0, intercomPortrait.getMinimumWidth(), intercomPortrait.getMinimumHeight());
        clipPortrait.setBounds(0, 0, clipPortrait.getMinimumWidth(), clipPortrait.getMinimumHeight());
        collectPortrait.setBounds(0, 0, collectPortrait.getMinimumWidth(), collectPortrait.getMinimumHeight());
        cancelPortrait.setBounds(0, 0, cancelPortrait.getMinimumWidth(), cancelPortrait.getMinimumHeight());
        focalPortrait.setBounds(0, 0, focalPortrait.getMinimumWidth(), focalPortrait.getMinimumHeight());
        aperturePortrait.setBounds(0, 0, aperturePortrait.getMinimumWidth(), aperturePortrait.getMinimumHeight());
        presetPortrait.setBounds(0, 0, presetPortrait.getMinimumWidth(), presetPortrait.getMinimumHeight());
        multiplePortrait.setBounds(0, 0, multiplePortrait.getMinimumWidth(), multiplePortrait.getMinimumHeight());

        captureLandscape.setBounds(0, 0, captureLandscape.getMinimumWidth(), captureLandscape.getMinimumHeight());
        recordLandscape.setBounds(0, 0, recordLandscape.getMinimumWidth(), recordLandscape.getMinimumHeight());
        ptzLandscape.setBounds(0, 0, ptzLandscape.getMinimumWidth(), ptzLandscape.getMinimumHeight());
        enlargeLandscape.setBounds(0, 0, enlargeLandscape.getMinimumWidth(), enlargeLandscape.getMinimumHeight());
        audioLandscape.setBounds(0, 0, audioLandscape.getMinimumWidth(), audioLandscape.getMinimumHeight());
        intercomLandscape.setBounds(0, 0, intercomLandscape.getMinimumWidth(), intercomLandscape.getMinimumHeight());
        clipLandscape.setBounds(0, 0, clipLandscape.getMinimumWidth(), clipLandscape.getMinimumHeight());
        collectLandscape.setBounds(0, 0, collectLandscape.getMinimumWidth(), collectLandscape.getMinimumHeight());
        cancelLandscape.setBounds(0, 0, cancelLandscape.getMinimumWidth(), cancelLandscape.getMinimumHeight());
        focalLandscape.setBounds(0, 0, focalLandscape.getMinimumWidth(), focalLandscape.getMinimumHeight());
        apertureLandscape.setBounds(0, 0, apertureLandscape.getMinimumWidth(), apertureLandscape.getMinimumHeight());
        presetLandscape.setBounds(0, 0, presetLandscape.getMinimumWidth(), presetLandscape.getMinimumHeight());
        multipleLandscape.setBounds(0, 0, multipleLandscape.getMinimumWidth(), multipleLandscape.getMinimumHeight());
    }

    public void setDragDeleteListener(OnDragDeleteListener l) {
        this.mDragDeleteListener = l;
    }

    /**
     * Clears the window's holder. If it was the selected one, the zoom and audio checkboxes are
     * reset and RemoveWindowEvent is posted. Unchecking zoom runs onEnlarge through its
     * checked-change binding, but unchecking audio does not run onSetAudio, which is bound to
     * clicks only.
     */
    private void onRemoveWindow(View itemView) {
        WindowGridAdapter.ViewHolder viewHolder = mAdapter.getViewHolder(itemView);
        viewHolder.resetWindow();
        if (itemView == mWindowGridLayout.getSelectedChild()) {
            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setChecked(false);
            }
            if (mCbAudio.isChecked()) {
                mCbAudio.setChecked(false);
            }
            EventBus.getDefault().post(new RemoveWindowEvent());
        }
    }

    protected boolean isRealVideoFile(File file) {
        // Delegates to LoadMediaUtil with this fragment's context.
        return LoadMediaUtil.isRealVideoFile(getContext(), file);
    }

    /**
     * Maps both grid children to their holders and syncs the audio checkbox to the new window.
     * setChecked here does not call onSetAudio, so no window's audio changes. It then hands the
     * two windows to the overload below.
     */
    @Override
    public void onSelectedChanged(View previousView, View currentView) {
        WindowGridAdapter.ViewHolder previousHolder = mAdapter.getViewHolder(previousView);
        WindowGridAdapter.ViewHolder currentHolder = mAdapter.getViewHolder(currentView);
        MonitorWindowView previousWindow = previousHolder.getWindow();
        MonitorWindowView currentWindow = currentHolder.getWindow();
        mCbAudio.setChecked(currentWindow.isAudioEnable());
        onSelectedChanged(previousWindow, currentWindow);
    }

    /**
     * Hook for subclasses with an empty default; it receives the windows, not the views.
     */
    protected void onSelectedChanged(MonitorWindowView previousWindow, MonitorWindowView currentWindow) {

    }

    /**
     * Saves play status before leaving the screen and selects this holder's item so the picker
     * result applies to it. The picker gets "residueCount" from the helper for the window's
     * current channel.
     */
    @Override
    public void onAddChannel(WindowGridAdapter.ViewHolder holder) {
        mTempHolder = holder;
        mPlayStatusHelper.saveStatus();
        mWindowGridLayout.setSelectedChild(mTempHolder.getItemView());
        Intent intent = new Intent(mContext, ChannelPickerActivity.class);
        intent.putExtra("residueCount", mPlayStatusHelper.getResidueCount(holder.getWindow().getChannel()));
        startActivityForResult(intent, REQUEST_CHANNEL);
    }

    /**
     * Resolves the grid's selected child to its holder through the adapter.
     */
    protected WindowGridAdapter.ViewHolder getSelectedItem() {
        return mAdapter.getViewHolder(mWindowGridLayout.getSelectedChild());
    }

    protected MonitorWindowView getSelectedWindow() {
        return getSelectedItem().getWindow();
    }

    @OnClick(R.id.cb_capture)
    void onCapture() {
        // A click toggles the box before this runs. If it was already checked because a capture is
        // pending, the click unchecks it and no second capture starts.
        if (!mCbCapture.isChecked()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            // The answer arrives in onRequestPermissionsResult, which calls capture through
            // onPermissionsGranted if access is given.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAPTURE);
        }
    }

    @OnClick(R.id.cb_full)
    @SuppressLint("SourceLockedOrientationActivity")
    public void onScreenChange() {
        // Collapses the grid to one window before rotating.
        switchWindowCount(1);
        int orientation = getResources().getConfiguration().orientation;
        ((USSBaseActivity) getActivity()).mFullTime = System.currentTimeMillis();
        // Asks for the opposite of the current configured orientation; an undefined orientation
        // requests nothing. The layout switch happens in onConfigurationChanged when that change
        // is delivered.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void capture() {
        MonitorWindowView selectedWindow = getSelectedWindow();
        // A window without a channel has nothing to capture, so the box is unchecked at once and
        // the busy state ends.
        if (selectedWindow.getChannel() == null) {
            Toast.makeText(mContext, R.string.empty_video, Toast.LENGTH_SHORT).show();
            mCbCapture.setChecked(false);
            return;
        }
        // The capture mode comes from the "capture_mode" preference, with 1 when it is unset.
        selectedWindow.capture(PreferencesUtils.getInt(mContext, "capture_mode", 1), new OnSnapshotListener() {
            @Override
            public void onSnapShot(final List<String> picPathList, final SDKError sdkError) {
                // The SDK callback is moved onto the UI thread because it changes views and shows
                // toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sdkError.code() == SDKError.OK.code()) {
                            for (String path : picPathList) {
                                // Each returned picture path is passed to FileUtils.updateMedia as
                                // a File.
                                FileUtils.updateMedia(mContext, new File(path));
                            }
                            Toast.makeText(mContext, R.string.vms_capture_success, Toast.LENGTH_SHORT).show();
                        } else {
                            // The failure toast includes the SDK error code.
                            Toast.makeText(mContext, getString(R.string.vms_capture_error, sdkError.code()), Toast.LENGTH_SHORT).show();
                        }
                        // Unchecked in both branches, which ends the busy state that onCapture
                        // checks.
                        mCbCapture.setChecked(false);
                    }
                });
            }
        });
    }


    @OnCheckedChanged(R.id.cb_enlarge)
    protected void onEnlarge(CompoundButton buttonView, boolean isChecked) {
        // Runs on every checked change of the zoom box, including setChecked calls from
        // switchWindowCount and onRemoveWindow.
        MonitorWindowView selectedWindow = getSelectedWindow();
        if (selectedWindow.getState() != MonitorWindowView.STATE_PLAYING
                && selectedWindow.getState() != MonitorWindowView.STATE_PAUSED) {
            // Without a playing or paused window, a check is reverted at once.
            if (isChecked) {
                buttonView.setChecked(false);
            }
            if (isPause) {
                return;
            }
            Toast.makeText(mContext, R.string.empty_video, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: with 4 windows, checking stores tag 4, switches to one window and enables zoom
        // gestures. Unchecking while still at one window restores 4. If the count changed in
        // between, the layout is left alone.
        boolean isOneWin = mWindowGridLayout.getWindowCount() == 1;
        // The tag records the window count before zooming, so unchecking can restore the layout
        // that was changed for the zoom.
        if (isChecked) {
            buttonView.setTag(mWindowGridLayout.getWindowCount());
            if (!isOneWin) {
                switchWindowCount(1);
            }
            selectedWindow.setGestureMode(MonitorWindowView.GESTURE_ZOOM);
        } else {
            if (buttonView.getTag() != null) {
                int previousCount = (int) buttonView.getTag();
                if (isOneWin && previousCount != 1) {
                    switchWindowCount(previousCount);
                }
            }
            // startHideLandscapeAnim refuses while zoom is on, so unchecking in landscape restarts
            // the 5-second hide timer.
            if (mScreenOrientation == ScreenOrientation.LANDSCAPE) {
                hideMenuDelay();
            }
            selectedWindow.setGestureMode(MonitorWindowView.GESTURE_NORMAL);
        }
    }

    @OnClick(R.id.cb_audio)
    protected void onSetAudio() {
        MonitorWindowView selectedWindow = getSelectedWindow();
        if (selectedWindow.getState() != MonitorWindowView.STATE_PLAYING
                && selectedWindow.getState() != MonitorWindowView.STATE_PAUSED) {
            // Turning audio on for a window that is neither playing nor paused is undone. Turning
            // it off there changes nothing.
            if (mCbAudio.isChecked()) {
                mCbAudio.setChecked(false);
                if (isPause) {
                    return;
                }
                Toast.makeText(mContext, R.string.empty_video, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Applies the toggled state to the selected window only; other windows are muted only
            // when audio is turned on.
            selectedWindow.enableAudio(mCbAudio.isChecked());
            if (mCbAudio.isChecked()) {
                //音频开启,其他设置成静音
                for (int i = 0; i < mAdapter.getHolderList().size(); i++) {
                    // Only other windows that have a channel and are playing are muted. Paused
                    // or empty windows are left as they are, so at most one playing window has
                    // sound.
                    if (mAdapter.getHolderList().get(i).getWindow() != selectedWindow
                            && mAdapter.getHolderList().get(i).getWindow().getChannel() != null
                            && mAdapter.getHolderList().get(i).getWindow().getState() == MonitorWindowView.STATE_PLAYING) {
                        mAdapter.getHolderList().get(i).getWindow().enableAudio(false);
                    }
                }
                // Shows a short "sound on" message; the other branch shows "muted".
                Toast.makeText(mContext, "打开声音", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "已静音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing if the count is unchanged. Going down to 4 from a larger grid warns that only
     * the first four windows stay shown: 9 to 4 shows the toast, 1 to 4 does not. Any count other
     * than 1 drops zoom.
     */
    protected void switchWindowCount(int windowCount) {
        if (mWindowGridLayout.getWindowCount() == windowCount) {
            return;
        }
        if (windowCount == 4 && mWindowGridLayout.getWindowCount() > windowCount) {
            Toast.makeText(getContext(), "切换后展示前4个播放窗口", Toast.LENGTH_SHORT).show();
        }
        mWindowGridLayout.setWindowCount(windowCount);
        if (windowCount != 1) {
            // The count is already set here, so the onEnlarge run by this uncheck sees more than
            // one window and does not restore the stored count.
            if (mCbEnlarge.isChecked()) {
                mCbEnlarge.setChecked(false);
            }
        }
    }

    /**
     * Returns false and leaves the menu alone in portrait, while zoomed, or when it is already
     * gone. Otherwise it starts the slide-out, sets the menu to GONE and returns true.
     */
    protected boolean startHideLandscapeAnim() {
        if (mScreenOrientation == ScreenOrientation.PORTRAIT
                || mCbEnlarge.isChecked()
                || mSlMenuList.getVisibility() == View.GONE) {
            return false;
        }
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.translate_bottom_out);
        mSlMenuList.startAnimation(anim);
        mSlMenuList.setVisibility(View.GONE);
        return true;
    }

    /**
     * Called by the grid tap listener in landscape when the menu is not visible.
     */
    protected abstract void startShowLandscapeAnim();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The choice is made from width against height in dp, not from newConfig.orientation. For
        // example 360x640 counts as portrait, and a square screen counts as landscape.
        if (newConfig.screenWidthDp < newConfig.screenHeightDp) {
            mScreenOrientation = ScreenOrientation.PORTRAIT;
            showPortrait();
        } else {
            mScreenOrientation = ScreenOrientation.LANDSCAPE;
            showLandscape();
        }
    }

    /**
     * Restores the dark icons, shows the channel picker text, gives the grid a fixed height and
     * makes the menu white and visible.
     */
    protected void showPortrait() {
        switchControlIcon(true);
        mTvChannelPick.setVisibility(View.VISIBLE);
        setWindowPortrait();
        setMenuPortrait();
    }

    /**
     * Portrait uses dark icons with primary text for the white menu; landscape uses light icons
     * with white text for the translucent menu.
     */
    private void switchControlIcon(boolean isPortrait) {
        if (isPortrait) {
            mCbCapture.setCompoundDrawables(null, capturePortrait, null, null);
            mCbAudio.setCompoundDrawables(null, audioPortrait, null, null);
            mCbEnlarge.setCompoundDrawables(null, enlargePortrait, null, null);
            mCbFull.setCompoundDrawables(null, fullScreenPortrait, null, null);
            mCbCapture.setTextColor(getResources().getColor(R.color.text_primary));
            mCbAudio.setTextColor(getResources().getColor(R.color.text_primary));
            mCbEnlarge.setTextColor(getResources().getColor(R.color.text_primary));
            mCbFull.setTextColor(getResources().getColor(R.color.text_primary));
        } else {
            mCbCapture.setCompoundDrawables(null, captureLandscape, null, null);
            mCbAudio.setCompoundDrawables(null, audioLandscape, null, null);
            mCbEnlarge.setCompoundDrawables(null, enlargeLandscape, null, null);
            mCbFull.setCompoundDrawables(null, fullScreenLandscape, null, null);
            mCbCapture.setTextColor(getResources().getColor(R.color.white));
            mCbAudio.setTextColor(getResources().getColor(R.color.white));
            mCbEnlarge.setTextColor(getResources().getColor(R.color.white));
            mCbFull.setTextColor(getResources().getColor(R.color.white));
        }
    }

    protected void showLandscape() {
        switchControlIcon(false);
        // The channel picker text is hidden in landscape, where the grid takes the whole screen.
        mTvChannelPick.setVisibility(View.GONE);
        setWindowLandscape();
        setMenuLandscape();
    }

    private void setWindowPortrait() {
        // The cast assumes the grid sits in a RelativeLayout.
        RelativeLayout.LayoutParams gvParam = (RelativeLayout.LayoutParams) mWindowGridLayout.getLayoutParams();
        gvParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Portrait height is the fixed video_window_portrait_height dimension, with the width
        // matching the parent.
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.video_window_portrait_height);
        gvParam.height = dimensionPixelOffset;
        mWindowGridLayout.setLayoutParams(gvParam);
    }

    private void setWindowLandscape() {
        RelativeLayout.LayoutParams gvParam = (RelativeLayout.LayoutParams) mWindowGridLayout.getLayoutParams();
        // Landscape uses the screen width and height in pixels as reported by ScreenUtils.
        int screenWidth = ScreenUtils.getScreenWidth();
        gvParam.width = screenWidth;
        int screenHeight = ScreenUtils.getScreenHeight();
        gvParam.height = screenHeight;
        mWindowGridLayout.setLayoutParams(gvParam);
    }

    private void setMenuPortrait() {
        RelativeLayout.LayoutParams slParam = (RelativeLayout.LayoutParams) mSlMenuList.getLayoutParams();
        // The same params are set again unchanged; only the background and visibility below
        // actually change.
        mSlMenuList.setLayoutParams(slParam);
        mSlMenuList.setBackgroundColor(Color.WHITE);
        // Forces the menu visible, because landscape may have hidden it.
        mSlMenuList.setVisibility(View.VISIBLE);
    }

    private void setMenuLandscape() {
        RelativeLayout.LayoutParams slParam = (RelativeLayout.LayoutParams) mSlMenuList.getLayoutParams();
        mSlMenuList.setLayoutParams(slParam);
        // Visibility is left as it is, so a menu hidden earlier stays hidden until a tap shows it.
        mSlMenuList.setBackgroundResource(R.drawable.fillet_half_transparent_top_5dp);
    }

    public void hideMenuDelay() {
        // Cancels any pending hide and reposts, so each call restarts the full 5000 ms delay. A
        // view must exist when it is called.
        getView().getHandler().removeCallbacks(mHideMenuRunnable);
        getView().postDelayed(mHideMenuRunnable, 5000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denied permission counts as a denial. An empty grantResults array sets
        // nothing and leads to onPermissionsGranted.
        boolean isDenied = false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isDenied = true;
                break;
            }
        }
        if (isDenied) {
            PermissionsUtils.showPermissionsDialog(mContext);
        } else {
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * Subclasses that override this need to call super to keep the capture that runs after
     * REQUEST_CAPTURE is granted.
     */
    protected void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_CAPTURE) {
            capture();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before resuming, so the checkbox handlers show their toasts again.
        isPause = false;
        // Windows resume only when NetworkManager reports a state other than -1; otherwise they
        // stay paused.
        if (mAdapter != null && NetworkManager.getInstance().getNetWorkState(getContext()) != -1) {
            mAdapter.resumeAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        if (mAdapter != null) {
            mAdapter.pauseAll();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            // Stops every window before unregistering, and runs before super.onDestroy.
            mAdapter.stopAll();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DragRemoveWindowEvent event) {
        // Finishes a removal that onDragEnd deferred for a recording window. Clearing the field
        // makes later events do nothing until another drag arms a window.
        if (mRemoveChild != null) {
            onRemoveWindow(mRemoveChild);
            mRemoveChild = null;
        }
    }

    public interface OnRemoveListener {
        void onRemove();
    }

    /**
     * Called when a drag ends on a recording window; removal then waits for DragRemoveWindowEvent.
     */
    public interface OnDragDeleteListener {
        void onDragDelete();
    }

    public enum ScreenOrientation {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Tracks an upward drag through three states: IDLE, DRAG_TOP and CAN_REMOVE. The top-of-screen
     * alert takes the primary colour when the drag starts upward and the accent colour past the
     * threshold. Only one callback runs per state change.
     */
    private class OnVerticalDragListener implements WindowGridLayout.OnVerticalDragListener {
        static final int STATE_IDLE = 0;
        static final int STATE_DRAG_TOP = 1;
        static final int STATE_CAN_REMOVE = 2;
        /**
         * Negative pixel threshold; a deltaY below it arms removal of the dragged view.
         */
        int mRemoveTopLimit;
        int mState = STATE_IDLE;

        OnVerticalDragListener(int topLimit) {
            this.mRemoveTopLimit = topLimit;
        }


        @Override
        public boolean onVerticalDrag(View view, int deltaX, int deltaY) {
            // A new drag forgets a window left from a removal the user cancelled.
            if (mState == STATE_IDLE) {
                mRemoveChild = null;
            }
            if (deltaY < mRemoveTopLimit) {
                if (mState != STATE_CAN_REMOVE) {
                    onCanRemove();
                    mState = STATE_CAN_REMOVE;
                    mRemoveChild = view;
                }
                return true;
            } else if (deltaY < 0) {
                mRemoveChild = null;
                if (mState != STATE_DRAG_TOP) {
                    onDragToTop();
                    mState = STATE_DRAG_TOP;
                }
            }
            return false;
        }

        @Override
        public void onDragEnd() {
            // The alert hides and the state resets on every drag end, armed or not.
            resetAlertView();
            mState = STATE_IDLE;
            if (mRemoveChild != null) {
                // Removal is delegated only when the window is recording and a listener is set.
                // mRemoveChild then stays set so DragRemoveWindowEvent can finish the job.
                if (mAdapter.getViewHolder(mRemoveChild).getWindow().isRecording() && mDragDeleteListener != null) {
                    // The listener discards the selected window's recording, so the dragged one is selected first.
                    mWindowGridLayout.setSelectedChild(mRemoveChild);
                    mDragDeleteListener.onDragDelete();
                } else {
                    onRemoveWindow(mRemoveChild);
                    mRemoveChild = null;
                }
            }
        }

        private void onDragToTop() {
            // The alert is created or resized for the current orientation, then shown in the
            // skin's primary colour.
            ensureAlertView(getActivity());
            mAlertView.setVisibility(View.VISIBLE);
            mAlertView.setBackgroundColor(SkinManager.getInstance().getColorPrimary(getActivity()));
        }

        private void onCanRemove() {
            // Only recolours an existing alert. If none exists it is created, but it is neither
            // coloured nor shown here.
            if (mAlertView != null) {
                mAlertView.setBackgroundColor(getResources().getColor(R.color.accent));
            } else {
                ensureAlertView(getActivity());
            }
        }

        private void resetAlertView() {
            // Does nothing when the alert was never created or is already gone.
            if (mAlertView == null || mAlertView.getVisibility() == View.GONE) {
                return;
            }
            mAlertView.setVisibility(View.GONE);
        }

        private void ensureAlertView(Activity activity) {
            // In portrait the alert covers the status bar plus the app bar, with top padding so
            // the icon centres below the status bar. In landscape it is app-bar height with no
            // padding.
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.app_bar_layout_height);
            if (mAlertView == null) {
                mAlertView = new ImageView(mContext);
                // Adding to the decor view, cast to FrameLayout, lays the alert over the whole
                // activity window.
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                mAlertView.setImageResource(R.drawable.ic_delete_white);
                mAlertView.setScaleType(ImageView.ScaleType.CENTER);
                FrameLayout.LayoutParams layoutParams;
                if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight + statusBarHeight);
                    mAlertView.setPadding(0, statusBarHeight, 0, 0);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
                }
                decorView.addView(mAlertView, layoutParams);
            } else {
                // An existing alert is resized each time, because the orientation may have changed
                // since it was created.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAlertView.getLayoutParams();
                if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                    layoutParams.height = toolbarHeight + statusBarHeight;
                    mAlertView.setPadding(0, statusBarHeight, 0, 0);
                } else {
                    layoutParams.height = toolbarHeight;
                    mAlertView.setPadding(0, 0, 0, 0);
                }
                mAlertView.setLayoutParams(layoutParams);
            }
        }
    }
}
