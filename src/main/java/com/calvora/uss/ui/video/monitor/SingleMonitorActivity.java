/*
 * Hosts a single SingleMonitorFragment and switches between portrait and landscape. A sensor
 * listener maps the device angle to a requested orientation. The configuration callback shows the
 * title bar in portrait and goes fullscreen in landscape. mBackFlag is shared by back handling and
 * the sensor listener. Pressing back in landscape forces portrait and blocks the sensor from going
 * back to landscape until the device is held near upright again. When the fragment reports
 * recording, leaving goes through a confirmation dialog that deletes the recording before
 * finishing.
 */
package com.calvora.uss.ui.video.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.ui.more.settings.vms.VMSSettingActivity;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.uss.widget.dialog.ConfirmDialogWithTips;
import com.calvora.utils.ScreenUtils;
import com.calvora.widget.TitleBar;

public class SingleMonitorActivity extends USSBaseActivity {
    /**
     * True after back was pressed in landscape, and cleared only when the sensor reports a
     * near-portrait angle.
     */
    private boolean mBackFlag;
    /**
     * Width of the dead zone around each diagonal. Angles inside a gap leave the current
     * orientation as it is.
     */
    private static final int DEGREE_SPLIT = 25;
    private static final int DEGREE_EAST_NORTH = 315;
    private static final int DEGREE_EAST_SOUTH = 45;
    private static final int DEGREE_WEST_NORTH = 225;
    private static final int DEGREE_WEST_SOUTH = 135;
    private OrientationEventListenerImpl mOrientationListener;
    private SingleMonitorFragment singleMonitorFragment;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_monitor);
        mTitleBar = findViewById(R.id.titleBar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the existing fragment, so a new one is only
        // created and added when none is found.
        singleMonitorFragment = (SingleMonitorFragment) fragmentManager.findFragmentById(R.id.content_layout);
        if (singleMonitorFragment == null) {
            singleMonitorFragment = new SingleMonitorFragment();
            if(getIntent().getExtras() !=null){
                Bundle param = new Bundle();
                // The activity's extras are copied into a separate Bundle that becomes the
                // fragment's arguments.
                param.putAll(getIntent().getExtras());
                singleMonitorFragment.setArguments(param);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_layout, singleMonitorFragment);
            transaction.commit();
        }
        mOrientationListener = new OrientationEventListenerImpl(this);
        mOrientationListener.enable();
        mTitleBar.setOnNavViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same recording check as back handling. This button skips the landscape step
                // because the title bar is hidden in landscape.
                if(singleMonitorFragment !=null && singleMonitorFragment.isRecording()){
                    showStopRecordDialog();
                }else{
                    onBackPressed();
                }
            }
        });
        mTitleBar.setOnRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SingleMonitorActivity.this, VMSSettingActivity.class));
            }
        });
    }

    private void setOrientation(int orientation) {
        if (getResources().getConfiguration().orientation != orientation) {
            setRequestedOrientation(orientation);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenWidthDp = newConfig.screenWidthDp;
        int screenHeightDp = newConfig.screenHeightDp;
        // Equal width and height fall into the else branch, so a square screen is treated as
        // landscape.
        if (screenWidthDp < screenHeightDp) {
            mTitleBar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            mTitleBar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving. Setting mBackFlag stops the
        // sensor from switching back to landscape right away.
        if (ScreenUtils.landscapeScreen()) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mBackFlag = true;
        } else if(singleMonitorFragment!=null && singleMonitorFragment.isRecording()){
            showStopRecordDialog();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // The listener must be disabled here so it stops receiving sensor updates after the
        // activity is gone.
        mOrientationListener.disable();
        super.onDestroy();
    }

    class OrientationEventListenerImpl extends OrientationEventListener {
        OrientationEventListenerImpl(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degree) {
            // ignore sensor changes shortly after a manual fullscreen switch
            if (System.currentTimeMillis() - mFullTime < 3000) {
                return;
            }
            // Covers 0 to 20 degrees, which counts as upright. The sensor's negative value for an
            // unknown angle falls into none of these ranges, so nothing changes.
            if (degree >= 0 && degree <= DEGREE_EAST_SOUTH - DEGREE_SPLIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mBackFlag = false;

            }
            // Covers 70 to 135 degrees. 46 to 70 is a dead zone.
            if (degree > DEGREE_EAST_SOUTH + DEGREE_SPLIT && degree <= DEGREE_WEST_SOUTH && !mBackFlag) {
                // 反向90度
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

            // Covers 225 to 290 degrees. 291 to 340 is a dead zone.
            if (degree > DEGREE_WEST_NORTH && degree <= DEGREE_EAST_NORTH - DEGREE_SPLIT && !mBackFlag) {
                // 正向90度
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Above 340 degrees counts as upright again, so it unblocks landscape just as the 0 to
            // 20 range does.
            if (degree > DEGREE_EAST_NORTH + DEGREE_SPLIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mBackFlag = false;
            }
        }
    }

    private void showStopRecordDialog() {
        final ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
        dialog.setTvTips("退出后，将无法保存录像文件");
        dialog.setMessage("录像中，是否确认直接退出");
        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onConfirm() {
                // The dialog is only shown when singleMonitorFragment is non-null, so deleteRecord
                // can be called here without a check.
                singleMonitorFragment.deleteRecord();
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager());
    }
}
