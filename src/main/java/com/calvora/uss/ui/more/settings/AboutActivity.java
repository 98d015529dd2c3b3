/*
 * Shows the app's version name, prefixed with "V", on the about screen. The name is read from the
 * installed package info, and "1.0.0" is used as the fallback.
 */
package com.calvora.uss.ui.more.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;

public class AboutActivity extends USSBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView textView = (TextView) findViewById(R.id.tv_version);
        // A version name of "2.3.1" is shown as "V2.3.1".
        textView.setText("V"+getVersionName(this));
    }

    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            // The same "1.0.0" fallback is used when the package info is null and when the package
            // lookup fails.
            if(packageInfo == null){
                return "1.0.0";
            }
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.0";

    }
}
