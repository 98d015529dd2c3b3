/*
 * Loads the web page named by the launching intent's "url" extra into the inherited web view, with
 * a skin_color query parameter chosen from the inherited theme mode. This activity is passed as
 * both web view listeners, so page titles set the toolbar title and the wait callbacks show or
 * hide the base class's loading view.
 */
package com.calvora.uss.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calvora.uss.base.UnisBaseWebActivity;
import com.calvora.uss.base.WebUrlConstant;
import com.calvora.uss.widget.web.UnisWebView;

public class UnisWebActivity extends UnisBaseWebActivity
        implements UnisWebView.UnisWebViewListener, UnisWebView.UnisWebViewWaitLoadingListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras or a "url" string, nothing is loaded.
        if (extras != null && extras.getString("url") != null) {
            String skinColor;
            if (mThemeMode == 1) {
                skinColor = "28affd";
            } else {
                skinColor = "0d6ca4";
            }
            String url = extras.getString("url");
            // If mThemeMode is 1, "a/b?x=1" becomes "a/b?x=1&skin_color=28affd"; for any other
            // mode, "a/b" becomes "a/b?&skin_color=0d6ca4".
            if (url != null && url.contains("?")) {
                url += "&skin_color=" + skinColor;
            } else {
                url += "?&skin_color=" + skinColor;
            }
            mBaseWebView.setData(url, this, this);
            Log.v("unis_url", url);
        }
    }

    @Override
    public void onTitle(String title) {
        // Any page under the feedback URL gets a fixed toolbar title instead of the page's own
        // title.
        if (mBaseWebView.getUrl().startsWith(WebUrlConstant.getFeedbackUrl())) {
            mTbWeb.setTitle("我要反馈");
        } else {
            mTbWeb.setTitle(title);
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onShowLoading() {
        showLoadingView();
    }

    @Override
    public void onHideLoading() {
        hideLoadingView();
    }
}
