/*
 * Every call and page callback here goes through a system WebView child, whereas the X5 SDK's
 * WebView runs on the X5 core when it is loaded and uses the system WebView only as a fallback.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.FrameLayout;

/**
 * Stand-in for the X5 web engine's WebView: a FrameLayout holding a system {@link android.webkit.WebView}
 * to which it hands on every call, bridging the system client callbacks to the X5-style clients.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView mView;
    private final WebSettings mSettings;
    private WebViewClient mClient;
    private WebChromeClient mChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mView = new android.webkit.WebView(context);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mView.getSettings());
        mView.setWebViewClient(new SystemClient());
        mView.setWebChromeClient(new SystemChromeClient());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
    }

    public void setDownloadListener(final DownloadListener listener) {
        mView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void addJavascriptInterface(Object object, String name) {
        mView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mView.removeJavascriptInterface(name);
    }

    @Override
    public void setScrollBarStyle(int style) {
        super.setScrollBarStyle(style);
        if (mView != null) {
            mView.setScrollBarStyle(style);
        }
    }

    public void loadUrl(String url) {
        mView.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        mView.postUrl(url, postData);
    }

    public void reload() {
        mView.reload();
    }

    public boolean canGoBack() {
        return mView.canGoBack();
    }

    public void goBack() {
        mView.goBack();
    }

    public String getUrl() {
        return mView.getUrl();
    }

    public String getTitle() {
        return mView.getTitle();
    }

    public void clearHistory() {
        mView.clearHistory();
    }

    public void stopLoading() {
        mView.stopLoading();
    }

    public void resumeTimers() {
        mView.resumeTimers();
    }

    public void destroy() {
        mView.destroy();
    }

    /**
     * Only these five callbacks reach the X5-style WebViewClient in this stub, while the X5
     * WebView also calls its client for others, such as onReceivedSslError or
     * shouldInterceptRequest, which are never called here.
     */
    private class SystemClient extends android.webkit.WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mClient != null && mClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (mClient != null) {
                mClient.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (mClient != null) {
                mClient.onPageFinished(WebView.this, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (mClient != null) {
                mClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            if (mClient != null) {
                mClient.doUpdateVisitedHistory(WebView.this, url, isReload);
            }
        }
    }

    private class SystemChromeClient extends android.webkit.WebChromeClient {
        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mChromeClient != null && mChromeClient.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, final JsResult result) {
            // The alert's result can only be cancelled here, because the lambda fills the one
            // method of this stub's JsResult, while the X5 SDK's JsResult also has confirm.
            return mChromeClient != null
                    && mChromeClient.onJsAlert(WebView.this, url, message, result::cancel);
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  final JsPromptResult result) {
            if (mChromeClient == null) {
                return false;
            }
            return mChromeClient.onJsPrompt(WebView.this, url, message, defaultValue,
                    new com.tencent.smtt.export.external.interfaces.JsPromptResult() {
                        @Override
                        public void confirm(String value) {
                            result.confirm(value);
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mChromeClient != null) {
                mChromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mChromeClient != null) {
                mChromeClient.onReceivedTitle(WebView.this, title);
            }
        }
    }
}
