/*
 * Shows the current theme mode from preferences and lets the user change it. A tap on the row
 * opens a bottom sheet. A choice that differs from the stored mode opens a confirm dialog, and
 * confirming saves the new mode under "theme_mode", refreshes the label and recreates the
 * activity. Choosing the stored mode again does nothing.
 */
package com.calvora.uss.ui.more.settings.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.ui.more.settings.widget.BottomChooseThemeFragment;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.utils.PreferencesUtils;

public class ThemeSettingActivity extends USSBaseActivity {

    private RelativeLayout mRlThemeMode;
    private TextView mTvThemeMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_setting);
        mRlThemeMode = findViewById(R.id.rl_theme_mode);
        mTvThemeMode = findViewById(R.id.tv_theme_mode);
        // Runs before the listener is set, so the label matches the stored mode on every creation,
        // including after recreate().
        checkThemeModeContent();
        mRlThemeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomChooseThemeFragment fragment = new BottomChooseThemeFragment();
                fragment.setListener(new BottomChooseThemeFragment.OnThemeChosenListener() {
                    @Override
                    public void onThemeChosen(final int themeMode) {
                        // An unset preference counts as mode 1, so picking mode 1 on a fresh
                        // install compares equal and skips the dialog.
                        if (themeMode != PreferencesUtils.getInt(ThemeSettingActivity.this, "theme_mode", 1)) {
                            final ConfirmDialog confirmDialog = new ConfirmDialog();
                            // Not cancelable, so the dialog closes only through its two buttons.
                            confirmDialog.setCancelable(false);
                            confirmDialog.setPositiveText("继续");
                            confirmDialog.setNegativeText("取消");
                            confirmDialog.setMessage("切换主题后当前应用将短暂重启");
                            confirmDialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                                @Override
                                public void onConfirm() {
                                    confirmDialog.dismiss();
                                    // The save comes before recreate(), so both
                                    // checkThemeModeContent and the recreated activity read the
                                    // new value.
                                    PreferencesUtils.saveInt(ThemeSettingActivity.this, "theme_mode", themeMode);
                                    checkThemeModeContent();
                                    recreate();
                                }

                                @Override
                                public void onCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show(getSupportFragmentManager());
                        }
                    }
                });
                fragment.show(getSupportFragmentManager(), "BottomChooseThemeFragment");
            }
        });
    }

    private void checkThemeModeContent() {
        // Only mode 1, or an unset value, gets the first label and color; every other value, such
        // as 2, falls to the else branch.
        if (PreferencesUtils.getInt(this, "theme_mode", 1) == 1) {
            mTvThemeMode.setText("浅海洋");
            mTvThemeMode.setTextColor(Color.parseColor("#28affd"));
        } else {
            mTvThemeMode.setText("深牡丹");
            mTvThemeMode.setTextColor(Color.parseColor("#0d6ca4"));
        }
    }
}
