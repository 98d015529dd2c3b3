/*
 * Settings menu whose rows open their sub-screens through one onClick switch on the view id. The
 * clear-cache row has its own handler instead. The VMS-related rows and the push row are hidden
 * unless LicenseManager reports the matching deployment. Each screen opened from here is a
 * separate activity, so this one only routes taps.
 */
package com.calvora.uss.ui.more.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.base.WebUrlConstant;
import com.calvora.uss.ui.UnisWebActivity;
import com.calvora.uss.ui.more.settings.account.AccountSecurityActivity;
import com.calvora.uss.ui.more.settings.map.MapSettingActivity;
import com.calvora.uss.ui.more.settings.theme.ThemeSettingActivity;
import com.calvora.uss.ui.more.settings.vms.FlowStatisticsActivity;
import com.calvora.uss.ui.more.settings.vms.VMSSettingActivity;
import com.calvora.utils.ToastUtils;

public class SettingsActivity extends USSBaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAccount;
    private RelativeLayout mRlVms;
    private RelativeLayout mRlMap;
    private RelativeLayout mRlTheme;
    private RelativeLayout mRlFlow;
    private RelativeLayout mRlPush;
    private RelativeLayout mRlFeedback;
    private RelativeLayout mRlClearCache;
    private RelativeLayout mRlAbout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    /**
     * All rows must be looked up before the listeners and visibility flags are applied below, or
     * those calls would hit null fields.
     */
    private void initView() {
        mRlAccount = (RelativeLayout) findViewById(R.id.rl_account);
        mRlVms = (RelativeLayout) findViewById(R.id.rl_vms);
        mRlMap = (RelativeLayout) findViewById(R.id.rl_map);
        mRlTheme = (RelativeLayout) findViewById(R.id.rl_theme);
        mRlPush = (RelativeLayout) findViewById(R.id.rl_push);
        mRlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        mRlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        mRlFlow = (RelativeLayout) findViewById(R.id.rl_flow_total);
        mRlAccount.setOnClickListener(this);
        mRlVms.setOnClickListener(this);
        mRlMap.setOnClickListener(this);
        mRlTheme.setOnClickListener(this);
        mRlPush.setOnClickListener(this);
        mRlFlow.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        // Clear cache shows the loading view and waits one second on a handler made on the main
        // thread. It then hides the loading view, clears Glide's memory cache and shows a toast.
        // Glide requires clearMemory to be called on the main thread, and that is where this
        // runnable runs.
        mRlClearCache.setOnClickListener(v -> {
            showLoadingView();
            new Handler().postDelayed(()->{
                hideLoadingView();
                // Only Glide's in-memory cache is cleared here; its disk cache is left as it is.
                Glide.get(SettingsActivity.this).clearMemory();
                ToastUtils.showToast(SettingsActivity.this, "缓存已清除完成");
            }, 1000);
        });
        mRlAbout.setOnClickListener(this);
        // The VMS and map rows depend on the VMS deployment and the push row on the AMS
        // deployment. The account, theme, flow, feedback and about rows are not touched here.
        if (LicenseManager.getInstance().isDeployVMS()) {
            mRlVms.setVisibility(View.VISIBLE);
            mRlMap.setVisibility(View.VISIBLE);
        } else {
            mRlVms.setVisibility(View.GONE);
            mRlMap.setVisibility(View.GONE);
        }
        if (LicenseManager.getInstance().isDeployAMS()) {
            mRlPush.setVisibility(View.VISIBLE);
        } else {
            mRlPush.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // rl_clear_cache has no case, since its own listener replaces this one.
        switch (v.getId()) {
            case R.id.rl_account:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case R.id.rl_vms:
                startActivity(new Intent(this, VMSSettingActivity.class));
                break;
            case R.id.rl_flow_total:
                startActivity(new Intent(this, FlowStatisticsActivity.class));
                break;
            case R.id.rl_map:
                startActivity(new Intent(this, MapSettingActivity.class));
                break;
            case R.id.rl_theme:
                startActivity(new Intent(this, ThemeSettingActivity.class));
                break;
            case R.id.rl_push:
                startActivity(new Intent(this, PushSettingActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_feedback:
                // The feedback row opens the shared web activity, with the page address passed in
                // the "url" extra.
                Bundle bundle = new Bundle();
                bundle.putString("url", WebUrlConstant.getFeedbackUrl());
                Intent intent = new Intent(this, UnisWebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
        
    }
}
