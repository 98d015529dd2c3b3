package com.calvora.uss.ui.more.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.utils.PreferencesUtils;

/**
 * Shows four notification switches. Only the bell and shake switches are read from and written to
 * preferences, under "notify_bell_enable" and "notify_shake_enable".
 */
public class PushSettingActivity extends USSBaseActivity {

    private Switch mSwBell;
    private Switch mSwShake;
    private Switch mSwAms;
    private Switch mSwIls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        // initView must run first: it assigns the switch fields and attaches the save listeners
        // that the setChecked calls below rely on.
        initView();
        // A missing key reads as true, so on first launch both switches start switched on.
        boolean bellEnabled = PreferencesUtils.getBoolean(this, "notify_bell_enable", true);
        // Because the listener is already attached, setChecked may write the value it just read
        // back to preferences.
        mSwBell.setChecked(bellEnabled);
        boolean shakeEnabled = PreferencesUtils.getBoolean(this, "notify_shake_enable", true);
        mSwShake.setChecked(shakeEnabled);
    }

    private void initView() {
        mSwBell = (Switch) findViewById(R.id.sw_bell);
        mSwShake = (Switch) findViewById(R.id.sw_shake);
        // The ams and ils switches are looked up, but no listener or stored state is attached to
        // them here.
        mSwAms = (Switch) findViewById(R.id.sw_ams);
        mSwIls = (Switch) findViewById(R.id.sw_ils);
        // Each toggle is saved straight away, with no separate save step.
        mSwBell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.saveBoolean(PushSettingActivity.this,
                        "notify_bell_enable", isChecked);
            }
        });
        mSwShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.saveBoolean(PushSettingActivity.this,
                        "notify_shake_enable", isChecked);
            }
        });
    }
}
