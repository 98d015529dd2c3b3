package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web engine's CookieManager: hands on to the system {@link android.webkit.CookieManager},
 * whose cookie store the system WebView behind {@link WebView} uses.
 */
public class CookieManager {
    private static final CookieManager sInstance = new CookieManager();

    public static CookieManager getInstance() {
        return sInstance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void removeAllCookies(final ValueCallback<Boolean> callback) {
        android.webkit.CookieManager.getInstance().removeAllCookies(
                callback == null ? null : callback::onReceiveValue);
    }
}
