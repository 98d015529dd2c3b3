/*
 * Builds and caches one Retrofit ApiService whose base URL comes from values saved in shared
 * preferences. getHost() reads the saved server_host. When a server_domain is saved, it also
 * resolves that name on a background thread, whose callback rewrites the saved host and IP and
 * drops the cached service, so the next getService() call rebuilds against the new address.
 * verson, loaded by init(), switches the host from version 2 on to the saved IP with a fixed port.
 * reset() clears the cached values so they are read again.
 */
package com.calvora.uss.net;

import android.text.TextUtils;
import android.util.Log;

import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.base.PrefUtil;
import com.calvora.utils.PreferencesUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ApiClient {

    private ApiClient() {
    }

    private static ApiService sApiService;

    private static final String PROTOCOL_HTTP = "http://";

    private static String sHost;

    private static String sIP;

    public static int verson = 1;

    public static boolean IS_3016;

    public static void init() {
        verson = PrefUtil.getVersion();
    }

    public static ApiService getService() {
        if (sApiService == null) {
            // Scalars is registered before Gson because Retrofit uses the first converter that
            // accepts a type, so String results such as getInfoDevice() arrive as raw text while
            // other types go through Gson.
            sApiService = new Retrofit.Builder()
                    .baseUrl(PROTOCOL_HTTP + getHost())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(OkHttpClientProvider.createOkHttpClient())
                    .build()
                    .create(ApiService.class);
        }
        return sApiService;
    }

    public static String getAddress() {
        return PROTOCOL_HTTP + getHost();
    }

    public static String getHost() {
        if (sHost == null) {
            String serverDomain = PreferencesUtils.getString(BaseApplication.getContext(), "server_domain", "");
            if (!TextUtils.isEmpty(serverDomain)) {
                // The lookup runs on its own thread, so the callback can finish after this call
                // has returned; until then the host below comes from whatever server_host was
                // already saved.
                getInetAddress(serverDomain, new IpCallBack() {
                    @Override
                    public void HostIp(String ip) {
                        if (!TextUtils.isEmpty(ip)) {
                            String port = PreferencesUtils.getString(BaseApplication.getContext(), "history_login_port", "");
                            PreferencesUtils.saveString(BaseApplication.getContext(), "server_host", ip + ":" + port);
                            PreferencesUtils.saveString(BaseApplication.getContext(), "history_login_ip", ip);
                            sIP = ip;
                            // Dropping the cached service makes the next getService() build a new
                            // one with the resolved address.
                            sApiService = null;
                        }
                    }
                });
            }
            sHost = PreferencesUtils.getString(BaseApplication.getContext(), "server_host", "");
        } else {
            // The preference is read again on each call, so a host saved elsewhere, including by
            // the lookup callback above, replaces the cached one.
            if (!sHost.equals(PreferencesUtils.getString(BaseApplication.getContext(), "server_host", ""))) {
                sHost = PreferencesUtils.getString(BaseApplication.getContext(), "server_host", "");
            }
        }

        // In version 2 and later the port saved in server_host is not used: no saved IP gives an
        // empty host, and a saved IP a.b.c.d gives a.b.c.d:11125, which also overwrites sHost.
        if (verson >= 2) {
            if (TextUtils.isEmpty(getIP())) {
                return "";
            }
            sHost = getIP() + ":11125";
            return sHost;
        }
        return sHost;
    }

    public static String getStandardHost() {
        return PROTOCOL_HTTP + getIP() + ":" + getPort();
    }

    public static String getIP() {
        if (sIP == null) {
            sIP = PreferencesUtils.getString(BaseApplication.getContext(), "history_login_ip", "");
        }
        return sIP;
    }

    public static String getPort() {
        return PreferencesUtils.getString(BaseApplication.getContext(), "history_login_port", "");
    }

    public static void reset() {
        sHost = null;
        sIP = null;
        sApiService = null;
        OkHttpClientProvider.sClient = null;
    }

    public static long tokenTime;

    public static void getInetAddress(final String host, final IpCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //根据主机名搜索主机
                InetAddress inetAddress = null;
                try {
                    inetAddress = InetAddress.getByName(host);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                if (inetAddress == null) {
                    // A name that cannot be resolved reports an empty string, which the callback
                    // in getHost() ignores.
                    callBack.HostIp("");
                } else {
                    //获取IP地址
                    String ipAddress = inetAddress.getHostAddress();
                    Log.e("ipAddress", ipAddress);
                    callBack.HostIp(ipAddress);
                }
            }
        }).start();
    }

    public interface IpCallBack {
        void HostIp(String ip);
    }
}
