/*
 * Hosts a SinglePlayBackFragment under a title bar and passes the launching intent's extras to the
 * fragment as its arguments. An orientation listener maps the device's tilt to portrait or one of
 * the two landscapes. Configuration changes show the title bar and status bar in portrait and hide
 * both in landscape. The back key first returns landscape to portrait. While the fragment is
 * recording, leaving asks for confirmation, and confirming discards the recording.
 */
package com.calvora.uss.ui.video.playback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.ui.more.settings.vms.VMSSettingActivity;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.uss.widget.dialog.ConfirmDialogWithTips;
import com.calvora.utils.ScreenUtils;
import com.calvora.widget.TitleBar;

public class SinglePlayBackActivity extends USSBaseActivity {

	private static final int DEGREE_WEST_NORTH = 225;

	private static final int DEGREE_EAST_NORTH = 315;

	private static final int DEGREE_EAST_SOUTH = 45;

	private static final int DEGREE_WEST_SOUTH = 135;

	private static final int DEGREE_SPLIT = 25;

	private TitleBar mTitleBar;

	private OrientationEventListenerImpl mOrientationListener;

	/**
	 * Set when back forces portrait from landscape; while it is set, tilting does not switch to
	 * landscape until the device returns near upright.
	 */
	private boolean mBackFlag;

	private SinglePlayBackFragment singlePlayBackFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_play_back);
		mTitleBar = findViewById(R.id.titleBar);
		singlePlayBackFragment = new SinglePlayBackFragment();
		if (getIntent().getExtras() != null){
			Bundle args = new Bundle();
			args.putAll(getIntent().getExtras());
			singlePlayBackFragment.setArguments(args);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.content_layout,singlePlayBackFragment);
		ft.commit();
		// Enabled here and disabled in onDestroy, so sensor callbacks stop with the activity.
		mOrientationListener = new OrientationEventListenerImpl(this);
		mOrientationListener.enable();
		mTitleBar.setOnNavViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (singlePlayBackFragment != null && singlePlayBackFragment.isRecording()){
					showStopRecordDialog();
				}else{
					onBackPressed();
				}
			}
		});
		mTitleBar.setOnRightViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SinglePlayBackActivity.this, VMSSettingActivity.class));

			}
		});
	}

	private void showStopRecordDialog() {
		ConfirmDialogWithTips dialog = new ConfirmDialogWithTips();
		dialog.setTvTips("退出后，将无法保存录像文件");
		dialog.setMessage("录像中，是否确认直接退出");
		dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
			@Override
			public void onConfirm() {
				// Confirming discards the in-progress recording before the activity finishes.
				singlePlayBackFragment.deleteRecord();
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


	private void setOrientation(int orientation) {
		if (getResources().getConfiguration().orientation != orientation) {
			setRequestedOrientation(orientation);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A square screen, with equal width and height, takes the landscape branch.
		if (newConfig.screenWidthDp < newConfig.screenHeightDp) {
			mTitleBar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mTitleBar.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only rotates to portrait and sets mBackFlag, so the sensor cannot
		// flip the screen straight back.
		if (ScreenUtils.landscapeScreen()) {
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mBackFlag = true;
		} else {
			if (singlePlayBackFragment != null && singlePlayBackFragment.isRecording()){
				showStopRecordDialog();
			}else{
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		mOrientationListener.disable();
		super.onDestroy();
	}

	class OrientationEventListenerImpl extends OrientationEventListener {

		OrientationEventListenerImpl(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation >= 0 && orientation <= DEGREE_EAST_SOUTH - DEGREE_SPLIT) {
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mBackFlag = false;
			}
			if (orientation > DEGREE_EAST_SOUTH + DEGREE_SPLIT && orientation <= DEGREE_WEST_SOUTH && !mBackFlag) {
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			if (orientation > DEGREE_WEST_NORTH && orientation <= DEGREE_EAST_NORTH - DEGREE_SPLIT && !mBackFlag) {
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if (orientation > DEGREE_EAST_NORTH + DEGREE_SPLIT) {
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mBackFlag = false;
			}
		}
	}
}
