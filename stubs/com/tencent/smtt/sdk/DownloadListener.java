package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web engine's DownloadListener: told by {@link WebView} when a page asks for a download.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
