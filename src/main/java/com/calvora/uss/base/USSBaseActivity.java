/*
 * Base activity that applies the stored theme mode in onCreate and offers a loading overlay that
 * is built once and reused. It shows a user-name watermark on its first resume, and in onResume it
 * recreates itself when the stored mode no longer matches the mode applied at creation.
 */
package com.calvora.uss.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calvora.framework.ui.BaseActivity;
import com.calvora.uss.R;
import com.calvora.uss.database.user.User;
import com.calvora.uss.ui.more.settings.theme.SkinManager;
import com.calvora.uss.widget.Watermark;
import com.calvora.utils.PreferencesUtils;
import com.calvora.widget.LoadingView;

@SuppressLint("Registered")
public class USSBaseActivity extends BaseActivity {


    public long mFullTime = 0;
    /**
     * Built on the first showLoadingView call and reused afterwards.
     */
    private LoadingView mLoadingView;
    /**
     * Starts false; the first onResume and every onPause set it true and nothing resets it, so the
     * watermark block runs at most once per instance.
     */
    private boolean isPause;
    protected int mThemeMode;

    public void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this);
            mLoadingView.setTransparentTag(true);
        }
        mLoadingView.show();
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.success();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 1, also the default when nothing is stored, selects HzTheme; any other value
        // selects the Peony theme.
        mThemeMode = PreferencesUtils.getInt(this, "theme_mode", 1);
        if (mThemeMode == 1) {
            setTheme(R.style.HzTheme);
        } else {
            setTheme(R.style.HzTheme_Peony);
        }
    }



    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPause) {
            User user = (User) PreferencesUtils.getObject(this, "user", new TypeToken<User>() {
            }.getType());
            // The watermark needs a saved user whose name is non-empty.
            if (user != null && !TextUtils.isEmpty(user.getUser_name())) {
                Watermark.getInstance().setText(user.getUser_name()).show(this);
            }
            isPause = !isPause;
        }
        // 主题切换后重建页面
        if (mThemeMode != PreferencesUtils.getInt(this, "theme_mode", 1)) {
            // For example, an applied mode of 1 against a stored 2 lands here; recreate reruns
            // onCreate, which applies the new mode.
            SkinManager.getInstance().setRecreate(true);
            recreate();
        }
    }


    /**
     * 这个方法里，重写基类的dispatchTouchEvent(MotionEvent ev)方法。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

}
