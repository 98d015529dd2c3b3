package com.calvora.uss.ui.more.settings;

import static com.calvora.uss.ui.more.MoreScreens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.base.WebUrlConstant;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.UnisWebActivity;
import com.calvora.uss.ui.more.settings.account.AccountSecurityActivity;
import com.calvora.uss.ui.more.settings.account.ChangePasswordActivity;
import com.calvora.uss.ui.user.LoginActivity;
import com.calvora.uss.ui.user.model.UserLoginRequest;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.more.MoreScreens;
import com.calvora.uss.ui.more.settings.theme.SkinManager;
import com.calvora.uss.ui.more.settings.theme.ThemeSettingActivity;
import com.calvora.uss.ui.more.settings.vms.FlowStatisticsActivity;
import com.calvora.uss.ui.more.settings.vms.VMSSettingActivity;
import com.calvora.uss.utils.DateUtil;
import com.calvora.utils.PreferencesUtils;
import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.VmsStandIn;
import com.igexin.sdk.PushStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The settings screens: hub, video settings, traffic statistics, push, password, theme, about. */
public class SettingsTest extends AppTestCase {

    @Before
    public void clicks() throws Exception {
        MoreScreens.unblockClicks();
    }

    @Test
    public void vmsSettingsChosenInSheetsAreStoredAndShownAgain() {
        VMSSettingActivity activity = Robolectric.buildActivity(VMSSettingActivity.class).setup().get();
        assertEquals("1x", text(activity, R.id.tv_capture_mode));
        assertEquals("6", text(activity, R.id.tv_PtzControl_speed));
        assertEquals("平台", text(activity, R.id.tv_playback_source));

        choose(activity, R.id.rl_capture_mode, "BottomChooseCaptureModeFragment", R.id.tv_capture_mode_3x);
        choose(activity, R.id.rl_PtzControl_speed, "BottomChoosePtzControlSpeedFragment", R.id.tv_ptz_control_8);
        choose(activity, R.id.rl_playback_source, "BottomChoosePlaybackSourceFragment", R.id.tv_playback_source_device);
        assertEquals("将于下一次选择录像设备时生效", ShadowToast.getTextOfLatestToast());
        assertEquals(3, PreferencesUtils.getInt(context, "capture_mode", 0));
        assertEquals(8, PreferencesUtils.getInt(context, "cloud_terrace_step", 0));
        assertEquals(1, PreferencesUtils.getInt(context, "playback_source", 0));

        VMSSettingActivity again = Robolectric.buildActivity(VMSSettingActivity.class).setup().get();
        assertEquals("3x", text(again, R.id.tv_capture_mode));
        assertEquals("8", text(again, R.id.tv_PtzControl_speed));
        assertEquals("前端", text(again, R.id.tv_playback_source));
        again.findViewById(R.id.rl_capture_mode).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("BottomChooseCaptureModeFragment");
        assertEquals(SkinManager.getInstance().getColorPrimary(again),
                ((TextView) sheet.getView().findViewById(R.id.tv_capture_mode_3x)).getCurrentTextColor());
    }

    @Test
    public void chosenPtzSpeedDrivesCameraControlOfAVideoWindow() {
        signIn("VMSVM-FUN-AUTH");
        VMSSettingActivity activity = Robolectric.buildActivity(VMSSettingActivity.class).setup().get();
        choose(activity, R.id.rl_PtzControl_speed, "BottomChoosePtzControlSpeedFragment", R.id.tv_ptz_control_2);
        VmsStandIn.addChannel(VmsStandIn.addNode(null, "园区"), "P1", 0, "东门").resources = new String[]{"IV", "PTZ"};
        Channel[] found = new Channel[1];
        QueryController.querySingleChannelDetailInfo("P1", 0, (code, channel) -> found[0] = channel);
        waitUntil("channel", () -> found[0] != null);
        MonitorWindowView window = new MonitorWindowView(activity);
        window.play(found[0], 0, null, true);
        waitUntil("camera control", () -> window.getResourceController() != null);
        window.moveVideoUp();
        assertEquals("P1/0 direct 3 2", VmsStandIn.ptzCommands().get(0));
    }

    @Test
    public void trafficShownByTabInMegaOrGigaBytesAndReset() {
        PreferencesUtils.saveString(context, "today_start", DateUtil.getTodayStartTime());
        PreferencesUtils.saveString(context, "month_start", DateUtil.getMonthStartTime());
        counts(300, 1000, 1536, 500, 700, 2048);
        FlowStatisticsActivity activity = Robolectric.buildActivity(FlowStatisticsActivity.class).setup().get();
        assertEquals("800M", text(activity, R.id.tv_num_day));
        assertEquals("1.7G", text(activity, R.id.tv_num_month));
        assertEquals("3.5G", text(activity, R.id.tv_num_total));
        activity.findViewById(R.id.rl_flow_move).performClick();
        assertEquals("500M", text(activity, R.id.tv_num_day));
        assertEquals("700M", text(activity, R.id.tv_num_month));
        activity.findViewById(R.id.rl_flow_wifi).performClick();
        assertEquals("1.5G", text(activity, R.id.tv_num_total));

        activity.findViewById(R.id.tv_reset).performClick();
        confirm(activity);
        assertEquals("0M", text(activity, R.id.tv_num_total));
        assertEquals(0, PreferencesUtils.getInt(context, "flow_move_total", -1));
    }

    @Test
    public void dayAndMonthCountsStartAgainInANewPeriod() {
        PreferencesUtils.saveString(context, "today_start", "0");
        PreferencesUtils.saveString(context, "month_start", DateUtil.getMonthStartTime());
        counts(300, 1000, 1536, 500, 700, 2048);
        FlowStatisticsActivity activity = Robolectric.buildActivity(FlowStatisticsActivity.class).setup().get();
        assertEquals("0M", text(activity, R.id.tv_num_day));
        assertEquals("1.7G", text(activity, R.id.tv_num_month));
        assertEquals(DateUtil.getTodayStartTime(), PreferencesUtils.getString(context, "today_start", ""));
    }

    @Test
    public void pushSoundAndVibrateSwitchesAreStoredAndReadByAlarmNotification() {
        PushSettingActivity activity = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        Switch bell = activity.findViewById(R.id.sw_bell);
        Switch shake = activity.findViewById(R.id.sw_shake);
        assertTrue(bell.isChecked() && shake.isChecked());
        bell.performClick();
        assertFalse(PreferencesUtils.getBoolean(context, "notify_bell_enable", true));
        assertTrue(PreferencesUtils.getBoolean(context, "notify_shake_enable", false));
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.sw_bell)).isChecked());

        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        String alarm = "{\"id\":\"9\",\"alarm_type\":1,\"alarm_type_sub\":101,\"status\":0,\"report_time\":\"2024-05-01 10:00:00\"}";
        waitUntil("alarm pushed", () -> PushStandIn.deliverPayload(context, alarm));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(null, shown.sound);
        assertTrue(shown.vibrate.length > 0);
    }

    @Test
    public void themeChoiceIsStoredAndOpenScreensRecreateInItsColours() {
        ActivityController<VMSSettingActivity> below = Robolectric.buildActivity(VMSSettingActivity.class).setup();
        int ocean = SkinManager.getInstance().getColorPrimary(below.get());
        below.pause().stop();
        ThemeSettingActivity theme = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
        assertEquals("浅海洋", text(theme, R.id.tv_theme_mode));

        theme.findViewById(R.id.rl_theme_mode).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) theme.getSupportFragmentManager().findFragmentByTag("BottomChooseThemeFragment");
        sheet.getView().findViewById(R.id.rl_peony).performClick();
        idle();
        confirm(theme);
        assertEquals(2, PreferencesUtils.getInt(context, "theme_mode", 1));
        assertEquals("深牡丹", text(theme, R.id.tv_theme_mode));

        Activity old = below.get();
        below.restart().start().resume();
        idle();
        assertNotSame(old, below.get());
        assertEquals(0xFF0D6CA4, SkinManager.getInstance().getColorPrimary(below.get()));
        assertNotSame(ocean, SkinManager.getInstance().getColorPrimary(below.get()));
    }

    @Test
    public void hubShowsRowsOfDeployedModulesClearsImageCacheAndOpensFeedbackPage() {
        signIn("VMSVM-FUN-AUTH");
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int row : new int[]{R.id.rl_vms, R.id.rl_map, R.id.rl_push, R.id.rl_account, R.id.rl_theme, R.id.rl_about}) {
            assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        }
        Bitmap pooled = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Glide.get(context).getBitmapPool().put(pooled);
        hub.findViewById(R.id.rl_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("缓存已清除完成", ShadowToast.getTextOfLatestToast());
        assertNotSame(pooled, Glide.get(context).getBitmapPool().getDirty(8, 8, Bitmap.Config.ARGB_8888));

        hub.findViewById(R.id.rl_feedback).performClick();
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(UnisWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebUrlConstant.getFeedbackUrl(), web.getStringExtra("url"));
    }

    @Test
    public void hubHidesVideoAndMapRowsWithoutVideoModule() {
        signIn("USSEGS-FUN-AUTH");
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, hub.findViewById(R.id.rl_vms).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rl_map).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_push).getVisibility());
    }

    @Test
    public void passwordChangeChecksFieldsReachesPlatformAndLogsOutToLogin() {
        signIn();
        Map<String, String> saved = new HashMap<>();
        saved.put(USER, PASSWORD);
        PreferencesUtils.saveObject(context, "user_password", saved);
        AccountSecurityActivity account = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        account.findViewById(R.id.rl_change_password).performClick();
        Intent open = shadowOf(account).getNextStartedActivity();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();

        submit(screen, "", "", "");
        assertEquals("当前登录密码为空", ShadowToast.getTextOfLatestToast());
        submit(screen, PASSWORD, "abc12345", "abc12346");
        assertEquals("请确保两次输入的新密码一致", ShadowToast.getTextOfLatestToast());
        submit(screen, PASSWORD, "abcdefgh", "abcdefgh");
        assertEquals("密码至少含有1位字母和1位数字，可以有特殊字符", ShadowToast.getTextOfLatestToast());
        submit(screen, "wrong123", "abc12345", "abc12345");
        waitUntil("refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        submit(screen, PASSWORD, "abc12345", "abc12345");
        waitUntil("logged out", screen::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(((Map<?, ?>) PreferencesUtils.getObject(context, "user_password", Map.class)).isEmpty());
        assertEquals(null, PreferencesUtils.getObject(context, "user", User.class));

        UserLoginRequest again = new UserLoginRequest();
        again.setUserCode(USER);
        again.setPassword(StringUtil.md5("abc12345"));
        assertEquals("管理员", ApiClient.getService().login(again).blockingFirst().getUser_name());
    }

    @Test
    public void aboutShowsVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", text(activity, R.id.tv_version));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void choose(FragmentActivity activity, int row, String tag, int option) {
        activity.findViewById(row).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        sheet.getView().findViewById(option).performClick();
        idle();
    }

    private static void submit(ChangePasswordActivity screen, String current, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.et_current_psw)).setText(current);
        ((EditText) screen.findViewById(R.id.et_new_psw)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_new_psw_again)).setText(again);
        screen.findViewById(R.id.tv_submit).performClick();
    }

    /** Traffic counters (MB): Wi-Fi day, month, total, mobile day, month, total. */
    private void counts(int... mb) {
        String[] keys = {"flow_wifi_day", "flow_wifi_month", "flow_wifi_total", "flow_move_day", "flow_move_month", "flow_move_total"};
        for (int i = 0; i < keys.length; i++) {
            PreferencesUtils.saveInt(context, keys[i], mb[i]);
        }
    }
}
