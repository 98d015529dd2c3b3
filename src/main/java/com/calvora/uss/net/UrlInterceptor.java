/*
 * OkHttp interceptor that passes each request's URL through CompatibleUtil and, when the result
 * differs, sends a rebuilt request with the new URL.
 */
package com.calvora.uss.net;

import com.calvora.uss.utils.CompatibleUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request to the path the platform's API version uses (CompatibleUtil).
 */
public class UrlInterceptor implements Interceptor {

    public UrlInterceptor() {
        // CompatibleUtil is set up when each interceptor is created, before any request passes
        // through it.
        CompatibleUtil.getInstance().init();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String changed = CompatibleUtil.getInstance().changeUrl(url);
        // An unchanged URL sends the original request object on.
        if (!changed.equals(url)) {
            request = request.newBuilder().url(changed).build();
        }
        return chain.proceed(request);
    }
}
