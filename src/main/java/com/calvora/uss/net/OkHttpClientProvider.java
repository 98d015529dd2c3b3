/*
 * Lazily builds one shared OkHttpClient and returns that same instance on later calls. It uses
 * 20-second connect and read timeouts, the SSL socket factory and hostname verifier from
 * SSLSocketClient, and a fixed chain of application interceptors.
 */
package com.calvora.uss.net;

import com.calvora.chuck.ChuckInterceptor;
import com.calvora.framework.net.SSLSocketClient;
import com.calvora.uss.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient Provider
 */
class OkHttpClientProvider {

    public static OkHttpClient sClient;

    private OkHttpClientProvider() {
    }

    static OkHttpClient createOkHttpClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new ApiInterceptor())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier());

            // Interceptors run in the order added, so MockDataIntercepter is innermost. Chuck
            // therefore records requests after HeaderInterceptor has set headers, and responses
            // after MockDataIntercepter has rewritten them.
            builder.addInterceptor(new UrlInterceptor());
            builder.addInterceptor(new HeaderInterceptor());
            builder.addInterceptor(new ChuckInterceptor(BaseApplication.getContext()).showNotification(false));
            builder.addInterceptor(new MockDataIntercepter());

            sClient = builder.build();
        }

        return sClient;
    }
}
