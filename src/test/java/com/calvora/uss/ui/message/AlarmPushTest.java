/*
 * Tests alarms that arrive by push while the alarm centre is open. push() hands an alarm's JSON to
 * the push receiver hook. The tests then check whether the alarm joins the list without a new page
 * request and whether a notification is posted. They also check the notification channel's sound
 * and vibration and the screen that a tap on the notification opens. Each test first opens the
 * centre on one listed alarm.
 */
package com.calvora.uss.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.ui.UnisWebActivity;
import com.calvora.uss.ui.message.activity.FaceAlarmActivity;
import com.calvora.utils.PreferencesUtils;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class AlarmPushTest extends MessageTestCase {

    /** The centre open on one listed alarm. */
    private void openWith(JsonObject listed) {
        // Sets FaceAlarmActivity's statically held data to null before the centre opens.
        FaceAlarmActivity.setData(null);
        openCentre();
        // The caller's alarm(...) argument has already put that alarm on the platform, so the
        // first page lists it.
        waitForRows(list(), 1);
    }

    /** The push server sends the alarm once the app has registered its push receiver. */
    private void push(JsonObject alarm) {
        // deliverPayload returns false until delivery succeeds, so waitUntil retries it. idle()
        // then runs what the delivery queued on the main looper.
        waitUntil("push delivered", () -> PushStandIn.deliverPayload(context, alarm.toString()));
        idle();
    }

    private NotificationManager manager() {
        return context.getSystemService(NotificationManager.class);
    }

    private List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** A channel vibrates when its pattern has an "on" span (odd positions). */
    private static boolean vibrates(NotificationChannel channel) {
        long[] pattern = channel.getVibrationPattern();
        // Android vibration patterns alternate off and on spans, starting with off, so only odd
        // indices hold "on" spans. For example, {0, 300} vibrates, while {0, 0} and a null pattern
        // do not.
        for (int i = 1; channel.shouldVibrate() && pattern != null && i < pattern.length; i += 2) {
            if (pattern[i] > 0) {
                return true;
            }
        }
        return false;
    }

    private static Intent tap(Notification n) {
        // This is the intent that the notification's PendingIntent would launch, as Robolectric
        // recorded it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushedAlarmJoinsTheListAndNotifiesAndItsTapOpensThatAlarm() {
        openWith(alarm(1, 1, 30, 0, 10, "旧设备"));
        JsonObject face = alarm(2, 2, 421, 0, 0, "大厅");
        JsonObject person = new JsonObject();
        person.addProperty("name", "王五");
        face.add("biz_map", person);
        // alarm() also put this alarm on the platform, but the page count stays at 1 below, so the
        // new row comes from the push and not from a reload.
        push(face);

        waitForRows(list(), 2);
        assertEquals("大厅", rowText(list(), 0, R.id.tv_camera_name));
        assertEquals(1, platform.requests("POST", PAGE).size());
        Notification n = notifications().get(0);
        assertEquals("您收到一条报警消息，点击查看详情", n.extras.getString(Notification.EXTRA_TEXT));
        NotificationChannel channel = manager().getNotificationChannel(n.getChannelId());
        assertNotNull(channel.getSound());
        assertTrue(vibrates(channel));

        // The activity is built from the notification's own intent. The wait passes once it shows
        // the person name carried in biz_map.
        FaceAlarmActivity screen = Robolectric.buildActivity(FaceAlarmActivity.class, tap(n)).setup().get();
        waitUntil("the pushed alarm", () -> ((TextView) screen.findViewById(R.id.person_name)).getText().toString().equals("王五"));
    }

    @Test
    public void alarmsOutsideTheFiltersOrOlderThanTheListAreNeitherListedNorNotified() {
        // The status filter adds the second page request. Pushed alarm 2 has status 1, which this
        // filter leaves out. Alarm 3 (20 minutes ago) is older than the listed alarm (10 minutes
        // ago). Neither is listed, so the count stays at one alarm plus the footer.
        openWith(alarm(1, 2, 421, 0, 10, "大厅"));
        choose(centre, R.id.ll_bar_filter_status_type, 1);
        pagesLoaded(2);

        push(alarm(2, 2, 421, 1, 0, "已处理"));
        push(alarm(3, 2, 421, 0, 20, "更早"));
        assertEquals(2, list().getAdapter().getItemCount());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void carFilterAcceptsCarAlarmsAndEachNotificationOpensItsOwnAlarm() {
        // The type and sub-type choices make three page requests. Both pushed sub-types, 385 and
        // 420, then pass the filter, which gives three rows and two notifications.
        openWith(alarm(1, 2, 385, 0, 10, "卡口"));
        choose(centre, R.id.ll_bar_filter_type, 2);
        pagesLoaded(2);
        choose(centre, R.id.ll_bar_filter_sub_type, 1);
        pagesLoaded(3);

        push(alarm(2, 2, 385, 0, 1, "卡口二"));
        push(alarm(3, 2, 420, 0, 0, "卡口三"));
        waitForRows(list(), 3);
        List<Notification> all = notifications();
        assertEquals(2, all.size());
        Intent first = tap(all.get(0));
        assertEquals(UnisWebActivity.class.getName(), first.getComponent().getClassName());
        // The order of the notifications isn't fixed, so the two urls are joined with a space and
        // searched with contains. "outer=0 " with its trailing space matches only the end of the
        // first url.
        String urls = first.getStringExtra("url") + " " + tap(all.get(1)).getStringExtra("url");
        assertTrue(urls, urls.contains("?id=2&subTypeId=385&userId=1&userCode=admin") && urls.contains("?id=3&"));
        assertTrue(urls, urls.contains("isDeployVMS=0&outer=0 "));
    }

    @Test
    public void soundAndVibrationFollowTheSettings() {
        // With vibration turned off, the channel keeps its sound but has no "on" span, and the
        // notification carries no vibrate pattern.
        PreferencesUtils.saveBoolean(context, "notify_shake_enable", false);
        openWith(alarm(1, 1, 30, 0, 10, "设备"));
        push(alarm(2, 1, 30, 0, 1, "设备二"));
        Notification n = notifications().get(0);
        NotificationChannel channel = manager().getNotificationChannel(n.getChannelId());
        assertNotNull(channel.getSound());
        assertFalse(vibrates(channel));
        assertNull(n.vibrate);

        // With the bell also turned off, the third push posts no notification (the count stays at
        // 1), yet alarm 3 is still listed.
        PreferencesUtils.saveBoolean(context, "notify_bell_enable", false);
        push(alarm(3, 1, 30, 0, 0, "设备三"));
        assertEquals(1, notifications().size());
        waitForRows(list(), 3);
    }
}
