/*
 * Before passing each request on, adds one "token" header per value stored in the "cookie"
 * preference list, plus an "appVerson" header with the app's version name. SaveCookiesInterceptor
 * fills that same list from response headers.
 */
package com.calvora.uss.net;

import com.google.gson.reflect.TypeToken;
import com.calvora.uss.base.BaseApplication;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.VersionUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 这里可以在请求服务器之前添加一些我们要传输的信息
 * 通过Request.Builder()来完成
 */
public class ReadCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        List<String> cookies = PreferencesUtils.getList(BaseApplication.getContext(),
                "cookie", new TypeToken<List<String>>(){}.getType());
        // addHeader keeps duplicates, so each stored value goes out as its own header line.
        for (String cookie : cookies) {
            builder.addHeader("token", cookie);
        }
        builder.addHeader("appVerson", VersionUtils.getVersionName(BaseApplication.getContext()));
        return chain.proceed(builder.build());
    }
}
