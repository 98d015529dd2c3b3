/*
 * Shows the account security settings screen, which has a change-password row and a
 * gesture-password row. Both rows report clicks to this activity, and a tap on the change-password
 * row opens ChangePasswordActivity.
 */
package com.calvora.uss.ui.more.settings.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;

public class AccountSecurityActivity extends USSBaseActivity implements View.OnClickListener {
    private RelativeLayout mRlChangePassword;
    private RelativeLayout mRlGesturePassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        mRlChangePassword = findViewById(R.id.rl_change_password);
        mRlGesturePassword = findViewById(R.id.rl_gesture_password);
        // This activity is the listener for both rows, and onClick tells them apart by view id.
        mRlChangePassword.setOnClickListener(this);
        mRlGesturePassword.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            default:
                break;
        }

    }
}
