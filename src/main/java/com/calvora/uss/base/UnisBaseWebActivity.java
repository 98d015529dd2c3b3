/*
 * Activity that hosts a web view with a title bar and a progress bar, enables JavaScript and
 * multi-window support, and receives title, progress and toast callbacks from the web view.
 * onHideTitle only stores a hide flag and a colour, and onProgress applies them once loading
 * reaches 100. Back presses go to web view navigation.
 */
package com.calvora.uss.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.widget.web.UnisWebView;
import com.calvora.widget.TitleBar;

@SuppressLint("Registered")
public class UnisBaseWebActivity extends USSBaseActivity implements UnisWebView.OnWebViewTitleListener, UnisWebView.UnisWebLoadProgressListener, UnisWebView.UnisWebViewToastListener {

    protected UnisWebView mBaseWebView;
    protected TitleBar mTbWeb;
    /**
     * Set by onHideTitle and read only when progress reaches 100.
     */
    private boolean mHideTile = false;
    private ProgressBar mProgressBar;
    /**
     * Hex colour digits without a leading '#'; onProgress adds one, so "3F51B5" becomes "#3F51B5".
     */
    private String mStatusBarColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(){
        mTbWeb = findViewById(R.id.tb_web);
        mBaseWebView = findViewById(R.id.base_web_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mBaseWebView.getSettings().setJavaScriptEnabled(true);
        mBaseWebView.getSettings().setSupportMultipleWindows(true);
        mBaseWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mBaseWebView.setOnWebViewTitleListener(this);
        mBaseWebView.setWebLoadProgressListener(this);
        mBaseWebView.setToastListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != mBaseWebView){
            mBaseWebView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view stops loading and drops its child views before destroy, and all of this
        // runs before super.onDestroy.
        if (mBaseWebView != null) {
            mBaseWebView.stopLoading();
            mBaseWebView.removeAllViews();
            mBaseWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * WebView返回上一层页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed while the web view exists, so super never sees it;
        // goBackView decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBaseWebView != null) {
            mBaseWebView.goBackView(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHideTitle(boolean hideTitle, String statusBarColor) {
        mHideTile = hideTitle;
        mStatusBarColor = statusBarColor;
    }

    @Override
    public void onProgress(int progress) {
        // At 100 or more the bar is hidden and the stored title choice takes effect; below 100 the
        // bar is shown with the current value.
        if (progress >= 100) {
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.GONE);
            if (mHideTile) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Color.parseColor throws IllegalArgumentException when the stored string is not
                // valid hex colour digits.
                window.setStatusBarColor(Color.parseColor("#"+mStatusBarColor));
                mTbWeb.setVisibility(View.GONE);
            } else {
                mTbWeb.setVisibility(View.VISIBLE);
            }
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onToast(final String content) {
        // Posted to the main thread, so the web view may report toasts from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnisBaseWebActivity.this,content,Toast.LENGTH_SHORT).show();
            }
        });
    }

}
