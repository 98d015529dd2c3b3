/*
 * Exercises two live-tab rules on top of LiveTestCase's fixtures. The first test checks that
 * capture, record, audio and enlarge are refused while no window plays. It then checks that an
 * offline channel returned from the picker is refused too. The second test seeds the stored
 * traffic counters, plays one channel over Wi-Fi and checks which counters grow.
 */
package com.calvora.uss.ui.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.calvora.uss.R;
import com.calvora.uss.ui.video.LiveTestCase;
import com.calvora.uss.utils.DateUtil;
import com.calvora.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the live tab refuses, and the traffic it counts for the statistics screen. */
public class LiveRulesTest extends LiveTestCase {

    @Test
    public void emptyWindowsAndOfflineChannelsAreRefused() {
        openLive();
        for (int id : new int[]{R.id.cb_capture, R.id.cb_record, R.id.cb_audio, R.id.cb_enlarge}) {
            // The toast is cleared on each pass, so a match proves that this button raised the
            // toast and not the one before it.
            ShadowToast.reset();
            click(id);
            assertEquals("当前窗口没有视频", ShadowToast.getTextOfLatestToast());
        }
        win(2).findViewById(R.id.iv_add_channel).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_channel", offline.channel(false, null)));
        waitUntil("refused", () -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
        // A refused channel must not be assigned, so window 2 keeps no channel and its add button
        // stays visible.
        assertNull(mw(2).getChannel());
        assertEquals(View.VISIBLE, win(2).findViewById(R.id.iv_add_channel).getVisibility());
    }

    @Test
    public void trafficIsCountedPerDayMonthAndTotalOnTheNetworkInUse() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // today_start is set to 0 and month_start to this month's start. The test therefore
        // expects the day counter to drop its seeded 40, while the month and total counters keep
        // 40 and 90. After the 3000 ms of play at 8400 kbps, that gives 0+3, 40+3 and 90+3.
        PreferencesUtils.saveString(context, "today_start", "0");
        PreferencesUtils.saveString(context, "month_start", DateUtil.getMonthStartTime());
        PreferencesUtils.saveInt(context, "flow_wifi_day", 40);
        PreferencesUtils.saveInt(context, "flow_wifi_month", 40);
        PreferencesUtils.saveInt(context, "flow_wifi_total", 90);
        dome.kbps = 8400;
        openLive();
        pick(0, dome);
        later(3000);
        assertEquals(3, PreferencesUtils.getInt(context, "flow_wifi_day", 0));
        assertEquals(43, PreferencesUtils.getInt(context, "flow_wifi_month", 0));
        assertEquals(93, PreferencesUtils.getInt(context, "flow_wifi_total", 0));
        // The mobile total stays 0 because the active network set above is Wi-Fi.
        assertEquals(0, PreferencesUtils.getInt(context, "flow_move_total", 0));
    }
}
