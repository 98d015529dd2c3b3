/*
 * Result codes with fixed texts, looked up by a linear scan of values().
 */
package com.garroto.vmssdk.util;

/** Stand-in for the vendor SDK's result codes and their texts; unknown codes read "错误码:<code>". */
public enum SDKError {
    OK(0, "成功"),
    Failure(-1, "未知错误"),
    LoginFailed(1001, "用户名或密码错误"),
    UserDisabled(1002, "用户被禁用"),
    NotLoggedIn(1003, "未登录视频平台"),
    NoChannel(2001, "通道不存在"),
    Offline(2002, "设备不在线"),
    NoResource(2003, "通道不支持该操作"),
    NoPreset(2004, "预置点不存在"),
    NoRecord(2005, "没有录像"),
    NotPlaying(2006, "视频未播放");

    private final int mCode;
    private final String mMsg;

    SDKError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int code() {
        return mCode;
    }

    public static String getMsgByCode(int code) {
        for (SDKError e : values()) {
            if (e.mCode == code) {
                return e.mMsg;
            }
        }
        return "错误码:" + code;
    }
}
