/*
 * Keeps an in-memory, process-wide log of visited web URLs. Each entry holds the cookies the
 * WebView cookie store had for that URL when it was recorded, plus a millisecond timestamp.
 * addWebRecordLog appends to a synchronized static list, and getWebRecordLogs returns a sorted
 * copy of that list.
 */
package com.calvora.uss.base;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WebRecordLog {
    private String url;
    private String cookie;
    private long time;

    public WebRecordLog(String url, String cookie, long time) {
        this.url = url;
        this.cookie = cookie;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Nothing in this class removes entries, so the list grows for the life of the process.
     */
    private static final List<WebRecordLog> webRecordLogs = Collections.synchronizedList(new ArrayList<WebRecordLog>());

    public static void addWebRecordLog(String url) {
        webRecordLogs.add(new WebRecordLog(url, getCookieData(url), System.currentTimeMillis()));
    }

    // 按时间倒序返回记录副本
    public static List<WebRecordLog> getWebRecordLogs() {
        List<WebRecordLog> webRecordLogs = new ArrayList<>(WebRecordLog.webRecordLogs);
        Collections.sort(webRecordLogs, new Comparator<WebRecordLog>() {
            @Override
            public int compare(WebRecordLog o1, WebRecordLog o2) {
                // The comparison is reversed: times 5 and 9 give 1, which puts 9 first. Equal
                // times keep their insertion order because Collections.sort is stable.
                if (o1.time < o2.time) {
                    return 1;
                } else if (o1.time == o2.time) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return webRecordLogs;
    }

    public static String getCookieData(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Turns on cookie acceptance for the whole app as a side effect; getCookie returns null
        // when no cookies exist for the URL.
        cookieManager.setAcceptCookie(true);
        return cookieManager.getCookie(url);
    }


}
