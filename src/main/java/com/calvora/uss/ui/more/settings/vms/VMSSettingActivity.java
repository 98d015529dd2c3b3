/*
 * Shows and edits three stored preferences: capture mode, PTZ control speed and playback source.
 * initData loads them into fields, and initView prints them into their labels and wires up the
 * three rows. Each row opens a bottom-sheet fragment seeded with the current value. When the user
 * makes a choice, the callback updates the field, the label and the stored preference together.
 * Cancelling changes nothing.
 */
package com.calvora.uss.ui.more.settings.vms;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.utils.PreferencesUtils;

public class VMSSettingActivity extends USSBaseActivity implements View.OnClickListener{

    private RelativeLayout mRlCaptureMode;
    private TextView mTvCaptureMode;
    private RelativeLayout mRlPtzControlSpeed;
    private TextView mTvPtzControlSpeed;
    private RelativeLayout mRlPlaybackSource;
    private TextView mTvPlaybackSource;
    private BottomChooseCaptureModeFragment mBottomChooseCaptureModeFragment;
    /**
     * These fields mirror the stored preferences and are the values each sheet is seeded with.
     * Each sheet field is created on first tap and reused afterwards.
     */
    private int mCaptureMode;
    private BottomChoosePtzControlSpeedFragment mBottomChoosePtzControlSpeedFragment;
    private int mPtzControlSpeed;
    private BottomChoosePlaybackSourceFragment mBottomChoosePlaybackSourceFragment;
    private int mPlaybackSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vms_setting);
        // initData must come before initView, which prints the loaded values.
        initData();
        initView();
    }

    private void initData() {
        // Defaults used when nothing is saved yet: capture mode 1, speed 6 under key
        // cloud_terrace_step, and playback source 0.
        mCaptureMode = PreferencesUtils.getInt(this, "capture_mode", 1);
        mPtzControlSpeed = PreferencesUtils.getInt(this, "cloud_terrace_step", 6);
        mPlaybackSource = PreferencesUtils.getInt(this, "playback_source", 0);
    }

    private void initView() {
        mRlCaptureMode = (RelativeLayout) findViewById(R.id.rl_capture_mode);
        mTvCaptureMode = (TextView) findViewById(R.id.tv_capture_mode);

        mRlPtzControlSpeed = (RelativeLayout)findViewById(R.id.rl_PtzControl_speed);
        mTvPtzControlSpeed = (TextView)findViewById(R.id.tv_PtzControl_speed);

        mRlPlaybackSource = (RelativeLayout)findViewById(R.id.rl_playback_source);
        mTvPlaybackSource = (TextView)findViewById(R.id.tv_playback_source);

        mRlCaptureMode.setOnClickListener(this);
        mRlPtzControlSpeed.setOnClickListener(this);
        mRlPlaybackSource.setOnClickListener(this);

        // Capture mode is shown with an x suffix, so 2 becomes "2x".
        mTvCaptureMode.setText(mCaptureMode+"x");

        // Concatenating with an empty string turns the int into its decimal text.
        mTvPtzControlSpeed.setText(""+mPtzControlSpeed);

        // 0 为平台回放源
        mTvPlaybackSource.setText(mPlaybackSource == 0 ? "平台" : "前端");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_capture_mode:
                if(null == mBottomChooseCaptureModeFragment){
                    mBottomChooseCaptureModeFragment = new BottomChooseCaptureModeFragment();
                }
                // The default and listener are set again on every tap, so a reused sheet starts at
                // the current value and reports to the current callback.
                mBottomChooseCaptureModeFragment.setDefaultCaptureMode(mCaptureMode);
                mBottomChooseCaptureModeFragment.setListener(new BottomChooseCaptureModeFragment.OnCaptureModeChooseListener() {
                    @Override
                    public void onCaptureModeChosen(int selectedCaptureMode) {
                        // Field, label and preference are updated together so the screen and
                        // storage stay in step.
                        mCaptureMode = selectedCaptureMode;
                        mTvCaptureMode.setText(mCaptureMode+"x");

                        PreferencesUtils.saveInt(VMSSettingActivity.this, "capture_mode", mCaptureMode);
                    }

                    // Cancel leaves the current choice as it is.
                    @Override
                    public void onCancel() {

                    }
                });
                mBottomChooseCaptureModeFragment.show(getSupportFragmentManager(), "BottomChooseCaptureModeFragment");
                break;

            case R.id.rl_PtzControl_speed:
                if(null == mBottomChoosePtzControlSpeedFragment){
                    mBottomChoosePtzControlSpeedFragment = new BottomChoosePtzControlSpeedFragment();
                }
                mBottomChoosePtzControlSpeedFragment.setDefaultPtzControlSpeed(mPtzControlSpeed);
                mBottomChoosePtzControlSpeedFragment.setListener(new BottomChoosePtzControlSpeedFragment.OnPtzControlSpeedChooseListener() {
                    @Override
                    public void onPtzControlSpeedChosen(int selectedPtzControlSpeed) {
                        mPtzControlSpeed = selectedPtzControlSpeed;
                        mTvPtzControlSpeed.setText(""+mPtzControlSpeed);

                        // Saved under cloud_terrace_step, the same key initData reads it from.
                        PreferencesUtils.saveInt(VMSSettingActivity.this, "cloud_terrace_step", mPtzControlSpeed);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mBottomChoosePtzControlSpeedFragment.show(getSupportFragmentManager(), "BottomChoosePtzControlSpeedFragment");
                break;

            case R.id.rl_playback_source:
                if(null == mBottomChoosePlaybackSourceFragment){
                    mBottomChoosePlaybackSourceFragment = new BottomChoosePlaybackSourceFragment();
                }

                mBottomChoosePlaybackSourceFragment.setDefaultPlaybackSourceType(mPlaybackSource);
                mBottomChoosePlaybackSourceFragment.setListener(new BottomChoosePlaybackSourceFragment.OnPlaybackSourceChooseListener() {
                    @Override
                    public void onPlaybackSourceChosen(int selectedPlaybackSource) {
                        // Compares against the stored value rather than the field and returns
                        // early when they match. Re-picking the current source therefore writes
                        // nothing and shows no toast.
                        if (PreferencesUtils.getInt(VMSSettingActivity.this, "playback_source", 0) ==  selectedPlaybackSource){ // 未修改回放源设置
                            return;
                        }

                        mPlaybackSource = selectedPlaybackSource;
                        mTvPlaybackSource.setText(mPlaybackSource == 0 ? "平台" : "前端");

                        PreferencesUtils.saveInt(VMSSettingActivity.this, "playback_source", mPlaybackSource);

                        // The toast tells the user the new source takes effect the next time a
                        // recording device is chosen.
                        Toast.makeText(VMSSettingActivity.this, "将于下一次选择录像设备时生效", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mBottomChoosePlaybackSourceFragment.show(getSupportFragmentManager(), "BottomChoosePlaybackSourceFragment");
                break;

            default:
                break;
        }
    }
}
