/*
 * Adds a horizontal ProgressBar as a child of the web view and drives it from a WebChromeClient
 * wrapper that setWebChromeClient installs around the caller's client. The bar only moves after
 * setWebChromeClient has been called, with a client or with null.
 */
package com.calvora.uss.widget.web;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.calvora.utils.ScreenUtils;

/**
 * Web view with a thin bar along its top edge that follows the page's load progress and hides at 100.
 */
public class ProgressWebView extends WebView {
    private ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        super(context);
        initProgress();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress();
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgress();
    }

    /**
     * Runs from every constructor; the bar is 3 dp high, pinned to the top edge and hidden until
     * the first progress report.
     */
    private void initProgress() {
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(3), Gravity.TOP));
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Only the five callbacks below are forwarded to the caller's client; any other callback
        // gets the wrapper's inherited behaviour. With a null client the three boolean callbacks
        // return false, meaning the event was not handled here.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return client != null && client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return client != null && client.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return client != null && client.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is updated before the caller's client sees the progress; it hides at 100
                // and shows again below that, so a new page load makes it reappear.
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                if (client != null) {
                    client.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (client != null) {
                    client.onReceivedTitle(view, title);
                }
            }
        });
    }
}
