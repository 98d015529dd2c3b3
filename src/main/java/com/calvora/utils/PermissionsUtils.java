/*
 * Shows an alert with a cancel button that only closes it and a settings button that opens this
 * app's details page in the system settings.
 */
package com.calvora.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains a refused permission and offers the app's system settings page.
 */
public class PermissionsUtils {

    public static void showPermissionsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("权限被拒绝")
                .setMessage("缺少必要的权限，请在设置中开启后再试")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK lets startActivity start the settings page even when the given
                    // context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();
    }
}
