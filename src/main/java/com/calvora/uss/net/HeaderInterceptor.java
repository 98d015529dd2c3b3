/*
 * Adds a "User" header and an "Authorization" header to every request passing through. The "User"
 * header is built from the current user's code and name; the "Authorization" header holds the
 * stored access token. Each header is an empty string when no user or token is available. header()
 * replaces any earlier value under the same name.
 */
package com.calvora.uss.net;

import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.model.TokenBean;
import com.calvora.uss.ui.user.UserManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求头拦截器
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request().newBuilder()
                .header("User", getUserHead())
                .header("Authorization", getToken())
                .build();
        return chain.proceed(request);
    }

    /**
     * getToken
     *
     * @return token
     */
    private String getToken() {
        // With no stored token the header is still sent, as an empty string.
        TokenBean tokenBean = PrefUtil.getToken();
        if (tokenBean == null) {
            return "";
        }
        return tokenBean.getAccess_token();
    }

    private String getUserHead() {
        if (UserManager.getInstance().getUserInfo() == null) {
            return "";
        }
        // The result looks like "usercode:<code>&username:<name>", with each value passed through
        // getValueEncoded.
        return "usercode:" + getValueEncoded(UserManager.getInstance().getUserInfo().getUser_code())
               + "&username:" + getValueEncoded(UserManager.getInstance().getUserInfo().getUser_name());
    }

    /**
     * 去掉换行符，若含控制字符或非ASCII字符则整体做URL编码
     *
     * @param value 待处理字符串
     * @return 处理后的字符串
     */
    private static String getValueEncoded(String value) {
        // A null value becomes the literal text "null".
        if(value == null) {
            return "null";
        }
        value = value.replace("\n","");
        int length = value.length();
            for (int i = 0; i < length; i++) {
                char c = value.charAt(i);
                // Any character outside printable ASCII 32–126 makes the whole newline-stripped
                // value URL-encoded as UTF-8, because OkHttp rejects such characters in header
                // values. For example, "Zoë" becomes "Zo%C3%AB" and "bob" is unchanged.
                if(c <= 31 || c >= 127) {
                    try {
                        return URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        return value;
    }
}
