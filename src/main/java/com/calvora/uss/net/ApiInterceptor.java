/*
 * An OkHttp interceptor: when the saved is_internet_ip flag is true it adds the header "Cookie:
 * outer = 1" to each request. In both branches it rewrites the response status to 200, so Retrofit
 * treats every reply as successful and hands its body to the converter.
 */
package com.calvora.uss.net;

import androidx.annotation.NonNull;

import com.calvora.uss.base.BaseApplication;
import com.calvora.utils.PreferencesUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (PreferencesUtils.getBoolean(BaseApplication.getContext(), "is_internet_ip", false)) {
            Request outerRequest = request.newBuilder().
                    addHeader("Cookie", "outer = 1").
                    build();
            return chain.proceed(outerRequest).newBuilder()
                    .code(200)
                    .build();
        } else {
            return chain.proceed(request).newBuilder()
                    .code(200)
                    .build();
        }
    }
}
