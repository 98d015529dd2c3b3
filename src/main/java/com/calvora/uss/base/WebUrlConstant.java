package com.calvora.uss.base;

import com.calvora.uss.net.ApiClient;
import com.calvora.utils.PreferencesUtils;

public class WebUrlConstant {

    /**
     * The host is read on every call and never cached, so a host change applies to URLs built
     * afterwards.
     */
    private static String getProtocolHttp() {
        return ApiClient.getStandardHost();
    }


    /**
     * 报警详情
     * @return url地址
     */
    public static String getVideoAlarmDetail() {
        return getProtocolHttp() + "/app/videoAlarmDetails.html";
    }

    /**
     * 区域报警详情
     */
    public static String getAreaAlarmDetail() {
        return getProtocolHttp() + "/app/areaAlarmDetails.html";
    }

    /**
     * 车辆检索详情
     */
    public static String getCarSearchList() {
        return getProtocolHttp() + "/app/carSearchList.html";
    }


    /**
     * 设备报警详情
     */
    public static String getDeviceAlarmDetail() {
        return getProtocolHttp() + "/app/deviceAlarmDetails.html";
    }

    /**
     * 意见反馈页面
     */
    public static String getFeedbackUrl() {
        // The only URL here that does not depend on the configured host; the feedback_url setting may point it elsewhere.
        return PreferencesUtils.getString(BaseApplication.getContext(), "feedback_url", "http://feedback-form.example/survey");
    }

}
