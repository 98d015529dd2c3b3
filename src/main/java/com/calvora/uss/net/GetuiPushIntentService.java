/*
 * Receives callbacks from the Getui push SDK and acts on two of them. When a client id arrives, it
 * registers that id on the app server for the stored user and deletes this service's notification
 * channels. When a pass-through payload arrives, it parses an alarm element and checks it against
 * the active alarm-list filter and the newest time the list has recorded. It then posts an
 * EventBus event and raises a system notification. sAlarmListFirstItemTime is static state set
 * from outside; while it is null no event is posted. The static notification counter restarts at
 * zero on each new client id.
 */
package com.calvora.uss.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.calvora.uss.R;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.base.WebUrlConstant;
import com.calvora.uss.database.user.User;
import com.calvora.uss.events.AlarmMessageNotificationEvent;
import com.calvora.uss.ui.UnisWebActivity;
import com.calvora.uss.ui.message.AlarmFilterManager;
import com.calvora.uss.ui.message.MessageCenterFragment;
import com.calvora.uss.ui.message.activity.FaceAlarmActivity;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveRequest;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveResponse;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.utils.GsonUtil;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;

/**
 * 继承 GTIntentService 接收来自个推的消息
 */
public class GetuiPushIntentService extends GTIntentService {


    /**
     * These three channel ids cover the bell/shake preference combinations that can still notify.
     * sendNotifyMsg picks one of them. onReceiveClientId deletes all three so they are recreated
     * with the current settings.
     */
    private static final String CHANNEL_ID_SOUND_VIBRATION = "0x01";
    private static final String CHANNEL_ID_SOUND = "0x02";
    private static final String CHANNEL_ID_VIBRATION = "0x03";
    private static final String PROTOCOL_HTTP = "http://";

    /**
     * 通知编号，每发一条通知加1
     */
    private static int notificationId = 0;

    /**
     * Loaded from the "user" preference in onReceiveClientId and again in sendNotifyMsg. Its id,
     * code and name go into the registration request and into the detail URLs.
     */
    private User mUser;

    /**
     * Assigned in sendNotifyMsg before each notification is built. That method returns early when
     * bell and shake are both off, and its three branches cover every combination left.
     */
    private String mChannelId;

    private String tmp = "{\"id\":179490,\"idx\":-1,\"status\":0,\"pu_id\":\"10000000011171000007\",\"alarm_type\":1,\"alarm_grade\":5,\"report_time\":\"2020-03-26 12:31:19\",\"handle_time\":null,\"handle_message\":null,\"device_id\":null,\"alarm_status\":null,\"dev_address\":null,\"alarm_type_sub\":30,\"channel_name\":\"\",\"device_name\":\"uface_120.245\",\"ga_code\":null,\"channel_type\":null,\"org_index\":\"10\"}";

    /**
     * Report time of the first item in the alarm list, either as a date string containing '-' or
     * as a numeric timestamp string. Incoming alarms at or before this time are treated as already
     * listed.
     */
    private static String sAlarmListFirstItemTime;

    /**
     * Null stops onReceiveMessageData from posting list events. An empty value disables the
     * offline check only as far as StringUtil.isEmpty treats it as empty.
     */
    public static void setAlarmListFirstItemTime(String firstItemTime) {
        sAlarmListFirstItemTime = firstItemTime;
    }

    /**
     * 当CID 上线，则回调该函数<br>
     * 在该方法中可以获取cid
     *
     * @param clientId cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Restarting the counter means later notifications reuse ids from 1 upward. A notification
        // still shown with the same id is replaced.
        notificationId = 0;
        //保存cID给应用服务器
        mUser = (User) PreferencesUtils.getObject(context, "user", new TypeToken<User>(){}.getType());
        Log.d("bobo",GsonUtil.getInstance().gsonToString(mUser));

        Log.v("bobo","onReceiveClientId -> " + "clientId = " + clientId);
        // The client id is kept in UserManager as well as being sent to the server below.
        UserManager.getInstance().setPushClientId(clientId);

        GetuiUserIdSaveRequest request = new GetuiUserIdSaveRequest();
        request.setClientId(clientId);
        request.setUserId(mUser.getUser_id()+"");


        // The server API level picks the endpoint: below 1 uses V1, exactly 1 uses V2, anything
        // higher uses V3. For example, level 0 calls saveGetuiUidV1 and level 4 calls
        // saveGetuiUidV3.
        int appVersion = LevelUtil.getLevelInfo("app-ams");
        ApiService service = ApiClient.getService();
        Observable<GetuiUserIdSaveResponse> observable;
        if(appVersion < 1) {
            observable = service.saveGetuiUidV1(request);
        } else if(appVersion == 1) {
            observable = service.saveGetuiUidV2(request);
        } else {
            observable = service.saveGetuiUidV3(request);
        }
        // The call runs on the IO scheduler and delivers on the main thread. Only success is
        // logged here; other outcomes are left to ApiObserver.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GetuiUserIdSaveResponse>() {
                    @Override
                    public void onSuccess(GetuiUserIdSaveResponse response) {
                        Log.v("bobo","savedClientId");
                    }
                });

        // 删除已有的通知渠道
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. A channel's sound and vibration are
        // fixed once it is created, so deleting the channels lets sendNotifyMsg rebuild them from
        // the current preferences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyMgr.deleteNotificationChannel(CHANNEL_ID_SOUND_VIBRATION);
            mNotifyMgr.deleteNotificationChannel(CHANNEL_ID_SOUND);
            mNotifyMgr.deleteNotificationChannel(CHANNEL_ID_VIBRATION);
        }
    }

    /**
     * 接收服务器透传消息的数据
     *
     * @param context the context
     * @param msg     接收到的透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset.
        String payload = new String(msg.getPayload());

        Log.v("bobo","透传消息" + payload);

        if(!TextUtils.isEmpty(payload)) {
            MessageListResponse.Elements bean = GsonUtil.getInstance().gsonToBean(payload,MessageListResponse.Elements.class);
            long alarmType = bean.getAlarmType();
            long alarmSubType = bean.getAlarmTypeSub();
            int status = bean.getStatus();

            // If the report time fails to parse, currentTime stays -1 and is compared with the
            // filter range as it is.
            long currentTime = -1;
            try {
                // A report time containing '-' is converted by dateToStamp; any other value is
                // parsed directly, e.g. "1585197079000" gives 1585197079000.
                currentTime = Long.parseLong(bean.getReportTime().contains("-") ? UnisTimeUtils.dateToStamp(bean.getReportTime()) : bean.getReportTime());
            } catch (ParseException | NumberFormatException e) {
                e.printStackTrace();
            }
            // In the active list filter, -1 (or "-1" for the subtype) means no restriction on that
            // field.
            int filteredAlarmType = AlarmFilterManager.getInstance().getAlarmType();
            String filteredAlarmSubType = AlarmFilterManager.getInstance().getAlarmSubType();
            int filteredAlarmStatus = AlarmFilterManager.getInstance().getAlarmStatus();
            long filteredAlarmStartTime = AlarmFilterManager.getInstance().getAlarmStartTime();
            long filterdAlarmEndTime = AlarmFilterManager.getInstance().getAlarmEndTime();

            // Only alarm types 1, 2 and 3 pass. Type, subtype and status must match the filter
            // unless it is -1, and the time must lie within [start, end] unless both are -1. A
            // subtype filter equal to CAR_ALARM_TYPE matches any subtype from 380 to 399, or 420,
            // because && binds tighter than ||. For example, subtype 385 passes and 400 fails.
            if((alarmType == 1 || alarmType == 2 || alarmType == 3)
                    &&
                    (filteredAlarmType == -1 || filteredAlarmType == alarmType)
                    &&
                    (filteredAlarmSubType.equals("-1") || filteredAlarmSubType.equals("" + alarmSubType)
                            || filteredAlarmSubType.equals("" + MessageCenterFragment.CAR_ALARM_TYPE) && (alarmSubType >= 380 && alarmSubType < 400 || alarmSubType == 420))
                    &&
                    (filteredAlarmStatus == -1 || filteredAlarmStatus == status)
                    &&
                    ((filteredAlarmStartTime == -1 && filterdAlarmEndTime == -1) || (currentTime <= filterdAlarmEndTime && currentTime >= filteredAlarmStartTime))) {
                // A ParseException from isOfflineMsg drops the alarm after printing the stack
                // trace.
                try {
                    // Alarms no newer than the list's first item are ignored: no event is posted
                    // and no notification is shown.
                    if(!isOfflineMsg(bean)) {
                        // The list event is posted only once the list has recorded its first item
                        // time; the notification is sent either way.
                        if(sAlarmListFirstItemTime != null) {
                            AlarmMessageNotificationEvent event = new AlarmMessageNotificationEvent();
                            event.setBean(bean);
                            EventBus.getDefault().post(event);
                        }
                        sendNotifyMsg(context, bean);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Normalizes both the stored first-item time and the message's report time to numbers, then
     * returns true when the stored time is greater than or equal to the report time. For example,
     * stored 1000 with message 1000 gives true and message 1001 gives false. It returns false when
     * StringUtil.isEmpty reports the stored time empty.
     */
    private boolean isOfflineMsg(MessageListResponse.Elements msg) throws ParseException {
        if(!StringUtil.isEmpty(sAlarmListFirstItemTime)) {
            String firstItemTimeStamp;
            if(sAlarmListFirstItemTime.contains("-")) {
                firstItemTimeStamp = UnisTimeUtils.dateToStamp(sAlarmListFirstItemTime);
            } else {
                firstItemTimeStamp = sAlarmListFirstItemTime;
            }
            long currentTimeStamp;
            if(msg.getReportTime().contains("-")) {
                 currentTimeStamp = Long.parseLong(UnisTimeUtils.dateToStamp(msg.getReportTime()));
            } else {
                currentTimeStamp = Long.parseLong(msg.getReportTime());
            }
            if(Long.parseLong(firstItemTimeStamp) >= currentTimeStamp) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    /**
     * 接收到服务器消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        // Notification-type messages are only logged here; this method displays nothing.
        Log.v("bobo", "gtNotificationMessage.getTitle=" + gtNotificationMessage.getTitle());
        Log.v("bobo", "gtNotificationMessage.getContent=" + gtNotificationMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.v("bobo","MsgClicked");

    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    /**
     * Builds and posts one notification for an alarm. Sound and vibration follow the
     * "notify_bell_enable" and "notify_shake_enable" preferences, both defaulting to true. Tapping
     * opens either the face alarm screen or a web detail page.
     */
    private void sendNotifyMsg(Context context, MessageListResponse.Elements bean) {
        // With bell and shake both turned off, no notification is shown at all.
        if (!PreferencesUtils.getBoolean(context, "notify_bell_enable", true)
                && !PreferencesUtils.getBoolean(context, "notify_shake_enable", true)) {
            return;
        }
        String contentText = "您收到一条报警消息，点击查看详情";
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        if (mNotifyMgr == null) {
            return;
        }

        if (PreferencesUtils.getBoolean(context, "notify_bell_enable", true)
                && PreferencesUtils.getBoolean(context, "notify_shake_enable", true)) {
            //声音和震动都开启
            mChannelId = CHANNEL_ID_SOUND_VIBRATION;
        } else if (PreferencesUtils.getBoolean(context, "notify_bell_enable", true)
                && !PreferencesUtils.getBoolean(context, "notify_shake_enable", true)) {
            //声音开启，震动关闭
            mChannelId = CHANNEL_ID_SOUND;
        } else if (!PreferencesUtils.getBoolean(context, "notify_bell_enable", true)
                && PreferencesUtils.getBoolean(context, "notify_shake_enable", true)) {
            //声音关闭，震动开启
            mChannelId = CHANNEL_ID_VIBRATION;
        }
        // 8.0以上创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //仅在创建时起作用
            NotificationChannel mChannel = mNotifyMgr.getNotificationChannel(mChannelId);
            // An existing channel is reused as it is; the settings below apply only when the
            // channel is first created.
            if (mChannel == null) {
                mChannel = new NotificationChannel(mChannelId, "标题", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(false);
                mChannel.setShowBadge(false);
                switch (mChannelId) {
                    case CHANNEL_ID_SOUND:
                        //声音开启
                        //通知声音
                        mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        //  振动关闭
                        mChannel.enableVibration(false);
                        // The pattern {0} gives no vibration.
                        mChannel.setVibrationPattern(new long[]{0});
                        break;
                    case CHANNEL_ID_VIBRATION:
                        //声音关闭
                        //通知声音
                        mChannel.setSound(null, null);
                        //  振动开启
                        mChannel.enableVibration(true);
                        // Pattern {0, 300, 300, 300}: no delay, vibrate 300 ms, pause 300 ms,
                        // vibrate 300 ms.
                        mChannel.setVibrationPattern(new long[]{0, 300, 300, 300});
                        break;
                    case CHANNEL_ID_SOUND_VIBRATION:
                        //声音、震动开启
                        //通知声音
                        mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        //  振动开启
                        mChannel.enableVibration(true);
                        mChannel.setVibrationPattern(new long[]{0, 300, 300, 300});
                        break;
                }
                mNotifyMgr.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, mChannelId);

        notifyBuilder.setContentTitle(context.getResources().getString(R.string.application_name));
        notifyBuilder.setContentText(contentText);
        // These defaults apply where channels do not govern the notification. Lights are always
        // set, and sound and vibrate are OR-ed in only when their preference is on. For example,
        // bell on with shake off gives DEFAULT_LIGHTS | DEFAULT_SOUND.
        notifyBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS
                | (PreferencesUtils.getBoolean(context, "notify_bell_enable", true) ? NotificationCompat.DEFAULT_SOUND : 0)
                | (PreferencesUtils.getBoolean(context, "notify_shake_enable", true) ? NotificationCompat.DEFAULT_VIBRATE : 0));
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Intent intent;
        // Type 2 alarms with subtype 421, 63 or 34 open FaceAlarmActivity by alarm id; every other
        // alarm opens the web activity.
        if(bean.getAlarmType() == 2 && (bean.getAlarmTypeSub() == 421 || bean.getAlarmTypeSub() == 63 || bean.getAlarmTypeSub() == 34)) {
            intent = FaceAlarmActivity.getIntent(context, "" + bean.getId());
        } else {
            intent = new Intent(context, UnisWebActivity.class);
            // The user is reloaded so the URL carries the currently stored user's id, code and
            // name.
            mUser = (User) PreferencesUtils.getObject(context, "user", new TypeToken<User>(){}.getType());
            String url = "";
            // The switch works on the type as a string, and only type 2 adds the isDeployVMS flag.
            // Any other type leaves url empty, so the intent gets no "url" extra.
            switch (bean.getAlarmType() + "") {
                case "1":
                    url = WebUrlConstant.getDeviceAlarmDetail() + "?id=" + bean.getId() + "&subTypeId="
                            + bean.getAlarmTypeSub() + "&userId=" + mUser.getUser_id() + "&userCode=" + mUser.getUser_code() + "&userName=" + mUser.getUser_name();

                    break;
                case "2":
                    url = WebUrlConstant.getVideoAlarmDetail() + "?id=" + bean.getId() + "&subTypeId="
                            + bean.getAlarmTypeSub() + "&userId=" + mUser.getUser_id() + "&userCode=" + mUser.getUser_code() + "&userName=" + mUser.getUser_name();
                    if (LicenseManager.getInstance().isDeployVMS()) {
                        url += "&isDeployVMS=1";
                    } else {
                        url += "&isDeployVMS=0";
                    }
                    break;
                case "3":
                    url = WebUrlConstant.getAreaAlarmDetail() + "?id=" + bean.getId() + "&subTypeId="
                            + bean.getAlarmTypeSub() + "&userId=" + mUser.getUser_id() + "&userCode=" + mUser.getUser_code() + "&userName=" + mUser.getUser_name();

                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(url)) {
                // outer is 1 when the "is_internet_ip" preference is true and 0 otherwise,
                // including when the preference is unset.
                url += "&outer=" + (PreferencesUtils.getBoolean(context, "is_internet_ip", false) ? 1 : 0);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
            }
        }

        // The request code notificationId + 1 equals the id this notification gets after the
        // increment below. Each notification therefore has its own PendingIntent, and
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        PendingIntent piPendingIntent = PendingIntent.getActivity(context, notificationId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyBuilder.setContentIntent(piPendingIntent);

        Notification notification = notifyBuilder.build();
        // The sound and vibrate fields set on the built Notification take effect where no channel
        // overrides them; on Android O and later the channel settings apply.
        if (PreferencesUtils.getBoolean(context, "notify_bell_enable", true)) {
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (PreferencesUtils.getBoolean(context, "notify_shake_enable", true)) {
            long[] vabs = {0, 300, 300, 300};
            notification.vibrate = vabs;
        }
        // Incrementing before notify makes ids start at 1 and match the request code used above.
        notificationId++;
        mNotifyMgr.notify(notificationId, notification);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }
}
