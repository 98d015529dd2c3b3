/*
 * Hosts app web pages in a com.tencent.smtt WebView inside a BaseActivity, with preset settings, a
 * JavaScript bridge, and callbacks for title, progress, load state, toasts and loading indicators.
 * Callers set listeners, then load through setData, setDataAndCleanHistory or loadUrlAndForm.
 * LoadWebViewClient and InterceptJSChromeClient turn page events into calls on those listeners.
 * Pages reach native code through JsInteraction, exposed under two names, or through JS prompt
 * text, and most bridge methods post their work onto the view's UI queue. The isCleanHistory flag
 * ties a load to the next history update, and blockLoadingNetworkImage holds off network images
 * until the first page reaches full progress.
 */
package com.calvora.uss.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.garroto.vmssdk.Model.Channel;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.calvora.framework.ui.BaseActivity;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.events.AlarmMessageListRefreshEvent;
import com.calvora.uss.ui.message.extension.AlarmMessageInfosExtension;
import com.calvora.uss.ui.oneMac.event.ChangeUrlEvent;
import com.calvora.uss.ui.video.playback.SinglePlayBackActivity;
import com.calvora.uss.utils.DateUtil;
import com.calvora.utils.ToastUtils;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义WebView
 */
@SuppressLint("NewApi")
public class UnisWebView extends ProgressWebView {
    /**
     * Used to start activities and, in goBackView and closeKeyboard, cast to BaseActivity, so
     * those paths throw ClassCastException unless the view sits in a BaseActivity.
     */
    protected Context mContext;
    /**
     * Last URL handed to one of the load methods; it is written here but nothing in this class
     * reads it back to reload.
     */
    private String mUrl = "";

    // 清空地址历史
    private boolean isCleanHistory = false;
    private UnisWebViewListener mWebViewListener;
    private UnisWebViewWaitLoadingListener mWaitLoadingListener;
    private UnisWebViewToastListener mToastListener;
    /**
     * One instance serves every goPlayback request from the page.
     */
    private AlarmMessageInfosExtension mMessageInfosExtension = new AlarmMessageInfosExtension();

    /**
     * Mirrors the setBlockNetworkImage(true) made in initView so onProgressChanged lifts the block
     * once; nothing sets it back to true, so later pages in the same view load images from the
     * start.
     */
    private boolean blockLoadingNetworkImage;

    public void setLoadStateListener(UnisWebLoadStateListener loadStateListener) {
        mLoadStateListener = loadStateListener;
    }

    private UnisWebLoadStateListener mLoadStateListener;

    public UnisWebView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public UnisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public UnisWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();

    }

    /**
     * Stores the listeners before loading, so title and message callbacks from the new page find
     * them; the wait-loading listener is set only here and is used by goPlayback.
     */
    public void setData(String url, UnisWebViewListener unisWebViewListener, UnisWebViewWaitLoadingListener waitLoadingListener){
        Log.d("----web----", url);
        mUrl = url;
        mWebViewListener = unisWebViewListener;
        mWaitLoadingListener = waitLoadingListener;
        refresh(mUrl);
    }

    /**
     * Sets the history flag before loading so the next doUpdateVisitedHistory clears earlier
     * entries; back navigation then finishes the activity instead of returning to the old pages.
     */
    public void setDataAndCleanHistory(String url, UnisWebViewListener unisWebViewListener){
        Log.d("----web----", url);
        mUrl = url;
        mWebViewListener = unisWebViewListener;
        isCleanHistory = true;
        refreshAndCleanHistory(mUrl);
    }

    /**
     * Sends data as a UTF-8 POST body; the post defers the load to the UI queue, and any failure,
     * including a null data string, is only logged.
     */
    public void loadUrlAndForm(final String url, final String data, UnisWebViewListener unisWebViewListener){
        Log.d("----web----", url);
        mUrl = url;
        mWebViewListener = unisWebViewListener;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    postUrl(url,data.getBytes("utf-8"));
                } catch (Exception e) {
                    Log.i("----wapurl-----",e.getMessage());
                }
            }
        });
    }

    /**
     * Cookies are turned on before each load so the page's session cookies are kept; any exception
     * from the cookie manager or loadUrl is swallowed and the page simply doesn't load.
     */
    public void refresh(String url){
        try{
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            loadUrl(url);
        }catch (Exception e){

        }

    }

    public void refreshAndCleanHistory(String url){
        isCleanHistory = true;
        refresh(url);
    }

    /**
     * Static so it can run without a view instance; removal is asynchronous and its completion
     * result is ignored, so a load started right after may still send old cookies.
     */
    public static void clearCookie(){
        try{
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Runs from every constructor after mContext is set; it installs the settings, clients and
     * bridge objects every later method relies on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(-1);
        getSettings().setDatabaseEnabled(true);
        String dir = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        getSettings().setAppCachePath(dir);
        getSettings().setAppCacheEnabled(true);
        // Images are held back until onProgressChanged sees progress 100, so the text and layout
        // of the first page load first.
        getSettings().setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        // 设置header
        String ua = getSettings().getUserAgentString() + "/unis_android/uss/mobile.vendor.example/version_1.0.0";
        // Appends a fixed suffix to the default user agent, letting the server tell this app's
        // requests from a plain browser's.
        getSettings().setUserAgentString(ua);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        requestFocus();
        getSettings().setSupportZoom(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setBuiltInZoomControls(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setWebViewClient(new LoadWebViewClient());
        setWebChromeClient(new InterceptJSChromeClient());
        setDownloadListener(new WebViewDownLoadListener());
        // Drops three bridge names some platform WebView builds register on their own, leaving
        // only the two interfaces added below for pages to call.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        // This is a static switch, so it turns on remote debugging for every WebView in the
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(true);
        if(Build.VERSION.SDK_INT >= 21){
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so an https page may load http
            // resources.
            getSettings().setMixedContentMode(0);
        }

        // Two separate JsInteraction instances are registered so page scripts can call
        // window.android or window.Android with the same methods.
        addJavascriptInterface(new JsInteraction(), "android");
        addJavascriptInterface(new JsInteraction(), "Android");
    }

    /**
     * Loads only URLs starting with "http" in this same view; empty or other schemes such as
     * "tel:" are left alone here, and shouldOverrideUrlLoading returns false for them.
     */
    public void interceptUrl(WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {

                webView.loadUrl(url);
            }
        }
    }

    /**
     * Bridge object whose annotated methods page scripts call; since these calls can arrive off
     * the UI thread, methods that touch the view or start screens wrap their work in post.
     */
    public class JsInteraction {

        /**
         * 供WAP页面调用
         */
        @JavascriptInterface
        public void UnisCallNative(String methodPara) {
            // The raw JSON text goes to nativeReact, which both dispatches it and forwards it to
            // the title listener's onMessage.
            nativeReact(methodPara);

        }

        // 注入收起输入法方法
        @JavascriptInterface
        public void closeKeyboard() {
            // Hides the soft keyboard using the activity's decor view token; this runs directly on
            // the bridge's calling thread without posting.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((BaseActivity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        @JavascriptInterface
        public void back() {
            // Always closes the activity because isClose is true, even when the page has history
            // to go back to.
            post(new Runnable() {
                @Override
                public void run() {
                    goBackView(true);
                }
            });
        }

        @JavascriptInterface
        public void hideNavigation(final String result) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Skipped entirely when no title listener is set; for input
                    // {"is_hide":true,"status_bar_color":"#FFFFFF"} the listener gets (true,
                    // "#FFFFFF"), and missing keys give false and "".
                    if (mOnWebViewTitleListener == null) {
                        return;
                    }
                    try {
                        Log.v("bobo", "JS_hideNavigation:" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        boolean is_hide = jsonObject.optBoolean("is_hide");
                        String status_bar_color = jsonObject.optString("status_bar_color");
                        mOnWebViewTitleListener.onHideTitle(is_hide, status_bar_color);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void handleAlarmSuccess() {
            post(new Runnable() {
                @Override
                public void run() {
                    // The alarm list screen listens for this event to refresh after the page has
                    // handled an alarm.
                    EventBus.getDefault().post(new AlarmMessageListRefreshEvent());
                }
            });
        }

        @JavascriptInterface
        public void goPlayback(final String result) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without a VMS license the page gets a toast and no query is made, so no
                        // loading indicator is shown.
                        if (!LicenseManager.getInstance().isDeployVMS()) {
                            mToastListener.onToast("暂不提供视频功能，请检查License配置");
                            return;
                        }
                        // The indicator shown here must be hidden on every later path: success,
                        // both error branches, and a JSON parse failure.
                        if (mWaitLoadingListener != null) mWaitLoadingListener.onShowLoading();
                        JSONObject jsonObject = new JSONObject(result);
                        int idx = jsonObject.optInt("idx", 0);
                        String puId = jsonObject.optString("pu_id");
                        // report_time may arrive as digits or as text in the "yyyy-MM-dd HH:mm:ss"
                        // pattern; time stays 0 if neither parse succeeds.
                        final String reportTime = jsonObject.optString("report_time");
                        long time = 0;
                        try {
                            time = Long.parseLong(reportTime);   //字符串时间转时间戳
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The date parse runs even after a numeric parse succeeded; when it throws
                        // ParseException, time keeps the numeric value or 0, and when it succeeds
                        // its result replaces it.
                        try {
                            time = DateUtil.stringToLong(reportTime, "yyyy-MM-dd HH:mm:ss");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        final long queryTime = time;
                        // The query answers through onUiThread, so the callbacks below can show
                        // toasts and start activities safely on the UI thread.
                        mMessageInfosExtension.queryChannel(puId, idx, time, onUiThread(new AlarmMessageInfosExtension.OnChannelQueryListener() {
                            @Override
                            public void onChannelGet(Channel channel) {
                                // The found channel and the query time, as a decimal string, are
                                // passed to SinglePlayBackActivity under the keys "channel" and
                                // "query_time".
                                if (mWaitLoadingListener != null) mWaitLoadingListener.onHideLoading();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("channel", channel);
                                bundle.putString("query_time", String.valueOf(queryTime));
                                Intent intent = new Intent(getContext(), SinglePlayBackActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onError(String error) {
                                // A non-empty error from the query is shown as is; an empty or
                                // null error falls through to a fixed message saying the alarm has
                                // no linked recording.
                                if (!TextUtils.isEmpty(error) && mToastListener != null) {
                                    mToastListener.onToast(error);
                                    if (mWaitLoadingListener != null) mWaitLoadingListener.onHideLoading();
                                    return;
                                }
                                if (mToastListener != null) {
                                    mToastListener.onToast("当前报警非联动录像，没有可播放的视频文件");
                                }
                                if (mWaitLoadingListener != null) mWaitLoadingListener.onHideLoading();
                            }
                        }));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mWaitLoadingListener != null) mWaitLoadingListener.onHideLoading();
                    }
                }
            });
        }
    }

    /** The SDK answers the recording query on its own thread; the listener works on the UI. */
    private AlarmMessageInfosExtension.OnChannelQueryListener onUiThread(final AlarmMessageInfosExtension.OnChannelQueryListener listener) {
        return new AlarmMessageInfosExtension.OnChannelQueryListener() {
            @Override
            public void onChannelGet(Channel channel) {
                post(() -> listener.onChannelGet(channel));
            }

            @Override
            public void onError(String error) {
                post(() -> listener.onError(error));
            }
        };
    }

    /**
     * Dispatch runs later on the UI queue, while handleMessage below runs at once on the calling
     * thread, so onMessage sees the raw text before any close or dial action happens.
     */
    private void nativeReact(final String methodPara) {

        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(methodPara)) {
                    try {
                        JSONObject jsonObject = new JSONObject(methodPara);

                        // A missing functionName becomes "" and falls to the default branch; a
                        // missing or non-object "params" leaves paramsStr null.
                        String functionName = jsonObject.optString("functionName", "");
                        JSONObject paramsStr = null;
                        try {
                            paramsStr = jsonObject.getJSONObject("params");
                        } catch (Exception e) {

                        }
                        // closeWeb finishes the activity, closeCurrentWeb goes back one page or
                        // finishes when there is none, and closeWebAndLoad does the same then
                        // reloads. Any exception, including bad JSON, is swallowed.
                        switch (functionName) {
                            case "closeWeb":
                                goBackView(true);
                                break;
                            case "closeCurrentWeb":
                                goBackView(false);
                                break;
                            case "closeWebAndLoad":
                                goBackView(false);
                                reload();
                                break;
                            case "callPhone":
                                Intent intent = new Intent();
                                // For {"functionName":"callPhone","params":{"phone":"12345"}} this
                                // opens the dialer with tel:12345 filled in but not dialed.
                                intent.setData(Uri.parse("tel:" + paramsStr.optString("phone")));
                                intent.setAction(Intent.ACTION_DIAL);
                                mContext.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {

                    }


                }
            }
        });
        // Every bridge string reaches the title listener, whether or not its functionName was
        // handled above.
        handleMessage(methodPara);

    }

    /**
     * With isClose false, the view steps back one page when it has history and closes the activity
     * only on the first page; with isClose true it always closes.
     */
    public void goBackView(boolean isClose){
        if (canGoBack()&& !isClose) {
            goBack();
        } else {
            ((BaseActivity) mContext).finish();
        }
    }

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are never saved by the view; the URL is handed to whatever app handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    public class InterceptJSChromeClient extends WebChromeClient {


        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows alert text as a toast instead of a dialog; cancelling the result and returning
            // true lets the script continue without waiting.
            ToastUtils.showToast(getContext(), message);
            result.cancel();
            return true;
        }

        /**
         * 在WebView中发现通过JS prompt过来的交互,
         */
        @Override
        public boolean onJsPrompt(final WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Prompt text is a second message channel: it goes to onMessage, and the script's
            // prompt call always returns an empty string.
            handleMessage(message);
            result.confirm("");
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mWebLoadProgressListener.onProgress(newProgress);
            // Progress of 100 or more lifts the initial image block once, guarded by the flag so
            // the setting isn't written on every later page.
            if (newProgress >= 100) {
                if (getSettings() != null && blockLoadingNetworkImage){
                    getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored so the host's title bar keeps its last value.
            if (!TextUtils.isEmpty(title) && mWebViewListener != null) {
                mWebViewListener.onTitle(title);
            }
        }
    }

    private class LoadWebViewClient extends WebViewClient {
        /**
         * 设置webView加载的页面，自己处理。 不要让系统调用系统的浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true for http(s) URLs marks them as handled because interceptUrl already
            // loaded them here; everything else returns false and the WebView processes it itself.
            interceptUrl(webView, s);
            return !TextUtils.isEmpty(s) && s.startsWith("http");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
            // Posted on every history update so other screens can react to the page's URL
            // changing.
            EventBus.getDefault().post(new ChangeUrlEvent());

            //清空H5地址历史
            if(isCleanHistory){
                // The flag is reset first so only the first history update after
                // refreshAndCleanHistory clears history, and later navigation builds history
                // normally.
                isCleanHistory = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Load state goes out first, then the page's title; with onReceivedTitle also
            // reporting titles, the listener may receive the same title twice.
            if (mLoadStateListener != null) {
                mLoadStateListener.onPageFinished(view, url);
            }
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                if (mWebViewListener != null) {
                    mWebViewListener.onTitle(title);
                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Only the load-state listener hears about page starts; the title listener is not
            // called here.
            if (mLoadStateListener != null) {
                mLoadStateListener.onPageStarted(webView, url);
            }
        }
    }

    /**
     * Read without a null check in onProgressChanged, so it needs to be set before any page is
     * loaded.
     */
    private UnisWebLoadProgressListener mWebLoadProgressListener;

    public UnisWebLoadProgressListener getWebLoadProgressListener() {
        return mWebLoadProgressListener;
    }

    public void setWebLoadProgressListener(UnisWebLoadProgressListener webLoadProgressListener) {
        mWebLoadProgressListener = webLoadProgressListener;
    }


    /**
     * onMessage receives bridge strings unparsed, from UnisCallNative and from JS prompts alike.
     */
    public interface UnisWebViewListener {
        void onTitle(String title);

        void onMessage(String msg);
    }

    public interface UnisWebViewWaitLoadingListener {
        void onShowLoading();

        void onHideLoading();
    }

    public interface UnisWebViewToastListener {
        void onToast(String toast);
    }

    public interface UnisWebLoadProgressListener {
        void onProgress(int progress);
    }

    public interface UnisWebLoadStateListener {
        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView view, String url);
    }

    public interface UnisWebFileUploadListener {
        void onCamera();

        void onPictrue();
    }

    private UnisWebFileUploadListener mFileUploadListener;

    public void setFileUploadListener(UnisWebFileUploadListener fileUploadListener) {
        mFileUploadListener = fileUploadListener;
    }

    /**
     * Logs and forwards the message; without a title listener the message is only logged.
     */
    private void handleMessage(String msg) {
        Log.i("Bridge", "handleWeb input: " + msg);

        if (mWebViewListener != null) {
            mWebViewListener.onMessage(msg);
        }

    }

    /**
     * Needed for hideNavigation to do anything; when unset that bridge call returns without
     * parsing its input.
     */
    private OnWebViewTitleListener mOnWebViewTitleListener;

    public OnWebViewTitleListener getOnWebViewTitleListener() {
        return mOnWebViewTitleListener;
    }

    public void setOnWebViewTitleListener(OnWebViewTitleListener onWebViewTitleListener) {
        mOnWebViewTitleListener = onWebViewTitleListener;
    }

    /**
     * goPlayback shows its license message through this listener before any null check, so it
     * should be set wherever pages may request playback.
     */
    public void setToastListener(UnisWebViewToastListener listener){
        mToastListener = listener;
    }

    public interface OnWebViewTitleListener {
        void onHideTitle(boolean is_hide, String color);
    }

}
