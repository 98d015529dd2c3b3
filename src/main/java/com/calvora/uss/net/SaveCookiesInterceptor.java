/*
 * After a request completes, collects every "token" header of the response and saves them as the
 * "cookie" preference list, which ReadCookiesInterceptor sends on later requests. A response
 * without any token header leaves the stored list as it was.
 */
package com.calvora.uss.net;

import com.calvora.uss.base.BaseApplication;
import com.calvora.utils.PreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 这里可以在拿到服务器数据的首要时间，拦截数据，存储服务器在响应头中返回的token
 */
public class SaveCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        //这里获取请求返回的token
        if (!originalResponse.headers("token").isEmpty()) {
            List<String> cookieList = new ArrayList<>();
            for (String cookie : originalResponse.headers("token")) {
                cookieList.add(cookie);
            }
            // All token values of this one response are saved together as a single list.
            PreferencesUtils.saveList(BaseApplication.getContext(), "cookie", cookieList);
        }
        return originalResponse;
    }
}
