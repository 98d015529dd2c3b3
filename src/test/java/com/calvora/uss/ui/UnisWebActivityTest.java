/*
 * Drives the in-app web screen under Robolectric against the test platform: each test builds the
 * activity with an optional "url" extra, reads the shadow WebView's last loaded URL and fetches
 * the served page. It then feeds title, progress and history events back through the screen's own
 * clients. Page scripts reach native code through the JsInteraction bridge, and each call is
 * checked by its effect: toolbar, status bar, EventBus posts, keyboard, started intents or toasts.
 * goPlayback also needs a signed-in function code, the VMS deploy flag, a seeded channel and a
 * video-platform login before it opens anything.
 */
package com.calvora.uss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvora.uss.R;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.base.WebUrlConstant;
import com.calvora.uss.events.AlarmMessageListRefreshEvent;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.video.playback.SinglePlayBackActivity;
import com.calvora.uss.widget.web.UnisWebView;
import com.calvora.uss.widget.web.WebTestCase;
import com.calvora.utils.PreferencesUtils;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.VmsStandIn;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class UnisWebActivityTest extends WebTestCase {

    /**
     * One alarm record served by the test platform; pu_id "P1" and idx "0" match the channel
     * seeded in the playback test, and that test moves its report_time to 03:00.
     */
    private static final String ALARM = "{\"alarms\":[{\"id\":\"7\",\"alarm_type\":2,\"status\":0,\"device_name\":\"东门\","
            + "\"pu_id\":\"P1\",\"idx\":\"0\",\"report_time\":\"2026-05-01 10:00:00\"}]}";

    /**
     * A null url leaves the extra out entirely, which the missing-URL case relies on; setup()
     * takes the activity through create, start and resume, so the first load has already happened
     * when this returns.
     */
    private UnisWebActivity open(String url) {
        Intent intent = new Intent(context, UnisWebActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(UnisWebActivity.class, intent).setup().get();
    }

    /**
     * Only a key-down is sent; the activity itself decides between stepping back in the WebView
     * history and finishing.
     */
    private static void back(UnisWebActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsTheUrlWithSkinColourShowsItsTitleAndGoesBackThroughHistory() throws Exception {
        platform.loadJson(ALARM);
        String url = WebUrlConstant.getVideoAlarmDetail() + "?id=7";
        UnisWebActivity activity = open(url);
        android.webkit.WebView engine = engine(activity.findViewById(R.id.base_web_view));
        String loaded = shadowOf(engine).getLastLoadedUrl();
        // The URL already has a query, so the skin colour is joined with '&'; with the default
        // theme the value is 28affd.
        assertEquals(url + "&skin_color=28affd", loaded);
        String page = fetch(loaded);
        assertTrue(page.contains("东门"));

        // The title comes from the served page's title tag, so the toolbar check follows the page
        // and not a fixed string.
        shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, find(page, "<title>(.*?)</title>"));
        assertTrue(shows(activity.findViewById(R.id.tb_web), "视频报警详情"));

        // Two entries are pushed by hand so the first back has somewhere to go: after one goBack
        // nothing earlier remains, and the second back finishes the activity.
        shadowOf(engine).pushEntryToHistory(loaded);
        String next = WebUrlConstant.getDeviceAlarmDetail() + "?id=7";
        // Returning true means the screen handles the link itself, here by loading it into the
        // same WebView, as the last-loaded URL shows.
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, next));
        assertEquals(next, shadowOf(engine).getLastLoadedUrl());
        shadowOf(engine).pushEntryToHistory(next);
        back(activity);
        assertEquals(1, shadowOf(engine).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackTitleOtherSkinAndMissingUrl() {
        PreferencesUtils.saveString(context, "feedback_url", ApiClient.getStandardHost() + "/survey");
        PreferencesUtils.saveInt(context, "theme_mode", 2);
        UnisWebActivity activity = open(WebUrlConstant.getFeedbackUrl());
        android.webkit.WebView engine = engine(activity.findViewById(R.id.base_web_view));
        // A URL without a query comes back as "?&skin_color=…", and theme mode 2 switches the
        // value to 0d6ca4; the exact string is pinned.
        assertEquals(ApiClient.getStandardHost() + "/survey?&skin_color=0d6ca4", shadowOf(engine).getLastLoadedUrl());
        shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "意见反馈");
        // The feedback page's own title is replaced by the screen's fixed feedback title.
        assertTrue(shows(activity.findViewById(R.id.tb_web), "我要反馈"));

        // With no url extra nothing is loaded at all.
        UnisWebActivity empty = open(null);
        assertNull(shadowOf(engine(empty.findViewById(R.id.base_web_view))).getLastLoadedUrl());
    }

    /**
     * EventBus subscriber that only counts refresh events; the bridge test registers it on the
     * default bus.
     */
    public static class Refreshes {
        int count;

        @Subscribe
        public void on(AlarmMessageListRefreshEvent event) {
            count++;
        }
    }

    @Test
    public void pageScriptsGetTheNativeActions() {
        platform.loadJson(ALARM);
        UnisWebActivity activity = open(WebUrlConstant.getVideoAlarmDetail() + "?id=7");
        View web = activity.findViewById(R.id.base_web_view);
        UnisWebView.JsInteraction js = bridge(web);
        assertTrue(shadowOf(engine(web)).getJavascriptInterface("Android") instanceof UnisWebView.JsInteraction);

        js.hideNavigation("{\"is_hide\":true,\"status_bar_color\":\"28affd\"}");
        idle();
        // Progress is driven to 100 before checking, so the hidden toolbar and status-bar colour
        // are checked after a completed page load and not only right after the bridge call.
        shadowOf(engine(web)).getWebChromeClient().onProgressChanged(engine(web), 100);
        assertEquals(View.GONE, activity.findViewById(R.id.tb_web).getVisibility());
        assertEquals(Color.parseColor("#28affd"), activity.getWindow().getStatusBarColor());

        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        js.handleAlarmSuccess();
        idle();
        assertEquals(1, refreshes.count);

        // The keyboard is shown first so that closeKeyboard has something to hide.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(web, 0);
        js.closeKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The generic entry point dispatches on functionName; callPhone opens the dialer with the
        // number filled in instead of placing the call.
        js.UnisCallNative("{\"functionName\":\"callPhone\",\"params\":{\"phone\":\"110\"}}");
        idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:110"), dial.getData());

        js.back();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goPlaybackOpensSinglePlaybackForTheAlarmsChannelAndTime() throws Exception {
        // an alarm early in the morning east of UTC: its day is still the local one
        TimeZone zone = TimeZone.getDefault();
        // Example: 03:00 in UTC+8 is 19:00 UTC on 30 April, so a day worked out in UTC would land
        // on the wrong date; the previous zone is put back in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            platform.loadJson(ALARM.replace("10:00:00", "03:00:00"));
            signIn("VMSVM-FUN-AUTH");
            LicenseManager.getInstance().setDeployVMS(true);
            // Parsed in the zone just set, giving the epoch milliseconds that the intent is
            // expected to carry as query_time.
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-05-01 03:00:00").getTime();
            // The channel gets one recording span from a minute before to a minute after the
            // alarm, in seconds, so a file covers the alarm time.
            VmsStandIn.addChannel(VmsStandIn.addNode(null, "根"), "P1", 0, "东门").records
                    .add(new long[]{time / 1000 - 60, time / 1000 + 60});
            loginVideoPlatform();
            UnisWebActivity activity = open(WebUrlConstant.getVideoAlarmDetail() + "?id=7&isDeployVMS=1");
            String page = fetch(shadowOf(engine(activity.findViewById(R.id.base_web_view))).getLastLoadedUrl());

            // The argument is taken from the page's own goPlayback(…) call: the regex captures the
            // quoted JavaScript string with its escapes, and Gson decodes it to the raw JSON the
            // page would pass.
            bridge(activity.findViewById(R.id.base_web_view))
                    .goPlayback(new Gson().fromJson(find(page, "goPlayback\\((\"(?:[^\"\\\\]|\\\\.)*\")\\)"), String.class));
            // The playback lookup completes asynchronously, so the test polls for the started
            // activity.
            waitUntil("playback opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SinglePlayBackActivity.class.getName(), intent.getComponent().getClassName());
            Channel channel = (Channel) intent.getSerializableExtra("channel");
            assertEquals("P1", channel.getPuid());
            assertEquals(0, channel.getIndex());
            assertEquals(String.valueOf(time), intent.getStringExtra("query_time"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void goPlaybackToastsWhyItCannotPlay() throws Exception {
        platform.loadJson(ALARM);
        signIn("VMSVM-FUN-AUTH");
        UnisWebActivity activity = open(WebUrlConstant.getVideoAlarmDetail() + "?id=7");
        UnisWebView.JsInteraction js = bridge(activity.findViewById(R.id.base_web_view));
        String alarm = "{\"pu_id\":\"P1\",\"idx\":0,\"report_time\":\"2026-05-01 10:00:00\"}";
        // Without the VMS deploy flag the bridge stops at the licence toast.
        js.goPlayback(alarm);
        idle();
        assertEquals("暂不提供视频功能，请检查License配置", ShadowToast.getTextOfLatestToast());

        // With licence, channel and login in place but no recording span on the channel, the
        // lookup finds nothing to play: a toast and no started activity.
        LicenseManager.getInstance().setDeployVMS(true);
        VmsStandIn.addChannel(VmsStandIn.addNode(null, "根"), "P1", 0, "东门");
        loginVideoPlatform();
        js.goPlayback(alarm);
        waitUntil("no recording toast", () -> "当前报警非联动录像，没有可播放的视频文件".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
