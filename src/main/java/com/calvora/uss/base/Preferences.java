/*
 * Key names for stored preferences, grouped by feature. The groups are login and server address,
 * alert sound and vibration, playback and pan-tilt settings, alarm filter lists, data usage
 * counters, theme modes and first-visit guide flags. Each value is the literal key under which
 * data is saved, so changing a value makes data saved under the old key unreachable. NETWORK_WIFI
 * and NETWORK_FLOW are the values "1" and "2" rather than key-style names like the rest. The class
 * holds only string constants.
 */
package com.calvora.uss.base;

/**
 * Class Content: Preferences使用常量
 */

public final class Preferences {

    //用户密码
    public static final String USER_PASSWORD = "user_password";
    //服务器域名
    public static final String SERVER_DOMAIN = "server_domain";
    //服务器ip
    public static final String SERVER_HOST = "server_host";
    //是否是外网IP
    public static final String IS_INTERNET_IP = "is_internet_ip";

    //声音提醒
    public static final String NOTIFY_BELL_ENABLE = "notify_bell_enable";
    //震动提醒
    public static final String NOTIFY_SHAKE_ENABLE = "notify_shake_enable";
    //回放来源
    public static final String PLAY_BACK_SOURCE = "playback_source";
    //云台步长
    public static final String PTZ_STEP = "cloud_terrace_step";
    //拍照存放位置
    public static final String CAPTURE_MODE = "capture_mode";
    //历史ip
    public static final String HISTORY_LOGIN_IP = "history_login_ip";
    //历史port
    public static final String HISTORY_LOGIN_PORT = "history_login_port";
    //历史账号
    public static final String HISTORY_LOGIN_ACCOUNT = "history_login_account";
    //历史密码
    public static final String HISTORY_LOGIN_PASSWORD = "history_login_password";
    // 是否开启智能联动
    public static final String NOTIFY_ILS_ENABLE = "notify_ils_enable";
    //智能联动布放撤防辖区
    public static final String ALARM_DEFENCE_TYPE_LIST = "alarm_defence_type_list";
    //智能联动布放撤防设备类型
    public static final String ALARM_DEVICE_TYPE_LIST = "alarm_device_type_list";
    //智能联动存储异常辖区
    public static final String ALARM_STORAGE_TYPE_LIST = "alarm_storage_type_list";
    //智能联动视频丢失辖区
    public static final String ALARM_VIDEO_TYPE_LIST = "alarm_video_type_list";
    //物联感知智能警报辖区
    public static final String ENTRANCE_AREA_LIST = "entrance_area_list";
    //物联感知智能警报部门
    public static final String ENTRANCE_DEPARTMENT_LIST = "entrance_department_list";
    //物联感知智能警报事件类型
    public static final String ENTRANCE_EVENT_TYPE_LIST = "entrance_event_type_list";
    //是否开启物联感知告警通知
    public static final String NOTIFY_AMS_ENABLE = "notify_ams_enable";
    //违法告警辖区
    public static final String ILLEGAL_ALARM_TYPE_LIST = "illegal_alarm_type_list";
    //违法告警视频通道类型
    public static final String ILLEGAL_CHANNEL_TYPE_LIST = "illegal_channel_type_list";

    //WiFi+流量总计
    public static final String FLOW_TOTAL = "flow_total";
    //本月开始日期
    public static final String FLOW_MONTH_START = "month_start";
    //本日开始日期
    public static final String FLOW_TODAY_START = "today_start";
    //  wifi状态
    public static final String NETWORK_WIFI = "1";
    //  流量状态
    public static final String NETWORK_FLOW = "2";
    //  新旧网 状态
    public static final String NETWORK_NET = "network_net";
    //WiFi本月
    public static final String FLOW_WIFI_MONTH = "flow_wifi_month";
    //WiFi今日
    public static final String FLOW_WIFI_DAY = "flow_wifi_day";
    //WiFi总计
    public static final String FLOW_WIFI_TOTAL = "flow_wifi_total";
    //网络流量本月
    public static final String FLOW_MOVE_MONTH = "flow_move_month";
    //网络流量今日
    public static final String FLOW_MOVE_DAY = "flow_move_day";
    //网络流量总计
    public static final String FLOW_MOVE_TOTAL = "flow_move_total";

    // 日夜模式
    public static final String THEME_MODE = "theme_mode";
    // 地图是否采用日夜模式
    public static final String AMAP_TYPE_FOLLOW_THEME = "amap_type_follow_theme";
    // 地图日夜模式
    public static final String AMAP_THEME_MODE = "amap_theme_mode";

    // 是否初次进入平台配置页面
    public static final String GUIDE_PLATFORM_CONFIG = "guide_platform_config";
    // 是否初次进入视频界面
    public static final String GUIDE_VIDEO_CONTROL = "guide_video_control";
    // 是否初次进入门禁界面
    public static final String GUIDE_ENTRANCE_CONTROL = "guide_entrance_control";

    /**
     * The private constructor blocks instantiation, and with the final class modifier it also
     * blocks subclassing, so the constants are reached statically only.
     */
    private Preferences() {
    }
}
