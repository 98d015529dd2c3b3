package com.calvora.uss.ui.more.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.more.settings.theme.SkinManager;
import com.calvora.uss.ui.more.settings.theme.ThemeSettingActivity;
import com.calvora.uss.ui.more.settings.vms.FlowStatisticsActivity;
import com.calvora.uss.ui.more.settings.vms.VMSSettingActivity;
import com.calvora.uss.utils.DateUtil;
import com.calvora.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings screens: video settings, traffic statistics, push, theme, about. */
public class SettingsTest extends AppTestCase {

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
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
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
    public void pushSoundAndVibrateSwitchesAreStored() {
        PushSettingActivity activity = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        Switch bell = activity.findViewById(R.id.sw_bell);
        Switch shake = activity.findViewById(R.id.sw_shake);
        assertTrue(bell.isChecked() && shake.isChecked());
        bell.performClick();
        assertFalse(PreferencesUtils.getBoolean(context, "notify_bell_enable", true));
        assertTrue(PreferencesUtils.getBoolean(context, "notify_shake_enable", false));
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.sw_bell)).isChecked());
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
        DialogFragment confirm = (DialogFragment) theme.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        confirm.getDialog().findViewById(R.id.tv_positive).performClick();
        idle();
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

    /** Traffic counters (MB): Wi-Fi day, month, total, mobile day, month, total. */
    private void counts(int... mb) {
        String[] keys = {"flow_wifi_day", "flow_wifi_month", "flow_wifi_total", "flow_move_day", "flow_move_month", "flow_move_total"};
        for (int i = 0; i < keys.length; i++) {
            PreferencesUtils.saveInt(context, keys[i], mb[i]);
        }
    }
}
