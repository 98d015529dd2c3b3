/*
 * Covers the illegal event list fragment, reached as page 1 of the tab's ViewPager, and the
 * recent-events screen that reuses it for one device. Seeded dictionaries name alarm types 5-8 and
 * channel types 1-2, and twelve events vary type, channel, plate and hour with i, so every filter
 * has a predictable result. Tests drive the top bars through popups and the
 * IllegalEventFilterDialog through its child pickers. They then check the rows shown and the
 * parameters of the last record request, as well as the panel's saved state and the filter label's
 * colour across reopenings.
 */
package com.calvora.uss.ui.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvora.uss.R;
import com.calvora.uss.ui.illegal.event.IllegalEventFilterDialog;
import com.calvora.uss.ui.illegal.event.IllegalEventFragment;
import com.calvora.uss.ui.illegal.event.IllegalEventInfoActivity;
import com.calvora.uss.ui.illegal.event.IllegalRecentEventActivity;
import com.calvora.uss.ui.illegal.model.IllegalEventListResponse;
import com.calvora.uss.ui.car.PlateProvincePickerDialogFragment;
import com.calvora.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.platform.PlatformRequest;
import standin.platform.Reply;

/**
 * Jobs 3 and 5: the event list with its bars and right-side filter panel, fed by the dictionaries the start
 * caches. Events 1-12 on 2024-05-06 at i o'clock: type 5 + i % 4, plate 京A1.. when i is even, else 沪B1...
 */
public class IllegalEventTest extends IllegalTestCase {

    private static final String PATH = "/api/uss/v1/ils/illegal/record";

    @Before
    public void seed() {
        StringBuilder json = new StringBuilder("{illegal_alarm_types:[{key:5,value:'超速'},{key:6,value:'逆行'},"
                + "{key:7,value:'违停'},{key:8,value:'低速'}],illegal_channel_types:[{key:1,value:'违停球'},{key:2,value:'测速卡口'}],"
                + "illegal_events:[");
        for (int i = 1; i <= 12; i++) {
            // For i = 10 this gives type 5 + 10 % 4 = 7, channel type 1 + 0 = 1, time 10:00 and
            // plate 京A110. Odd i get 沪B plates and channel type 2.
            json.append(String.format("%s{alarm_type:'%d',channel_type:'%d',alarm_time:'2024-05-06T%02d:00:00+08:00',plate_no:'%s1%02d',"
                    + "device_name:'路口%02d',device_code:'D%02d',image_list:[{storage_path:'p%d.jpg'}]}", i > 1 ? "," : "",
                    5 + i % 4, 1 + i % 2, i, i % 2 == 0 ? "京A" : "沪B", i, i, i, i));
        }
        platform.loadJson(json.append("]}").toString());
    }

    private PlatformRequest lastRequest() {
        List<PlatformRequest> all = platform.requests("GET", PATH);
        return all.get(all.size() - 1);
    }

    private IllegalEventFragment openEvents() {
        IllegalEventFragment f = openTab(IllegalEventFragment.class);
        ((ViewPager) f.getParentFragment().getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        return f;
    }

    @Test
    public void eventListFilteredInThePanelPagedAndOpened() throws Exception {
        IllegalEventFragment f = openEvents();
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 11);
        // Newest first: event 12 at 12:00 leads.
        assertEquals("2024-05-06 12:00:00", column(rv, R.id.tv_time).get(0));
        scrollTo(rv, 10);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 13);

        f.getView().findViewById(R.id.ll_filter).performClick();
        idle();
        IllegalEventFilterDialog panel = (IllegalEventFilterDialog) f.getChildFragmentManager()
                .findFragmentByTag("IllegalEventFilterDialog");
        FragmentManager fm = panel.getChildFragmentManager();
        panel.getView().findViewById(R.id.rl_plate_choose).performClick();
        idle();
        PlateProvincePickerDialogFragment provinces = (PlateProvincePickerDialogFragment)
                fm.findFragmentByTag("PlateProvincePickerDialogFragment");
        ((ViewGroup) provinces.getView().findViewById(R.id.flow)).getChildAt(0).performClick();
        idle();
        assertEquals("京", ((TextView) panel.getView().findViewById(R.id.tv_plate_choose)).getText().toString());
        ((EditText) panel.getView().findViewById(R.id.et_plate_number)).setText("A1");
        panel.getView().findViewById(R.id.tv_illegal_filter_alarm_type_stop).performClick();
        panel.getView().findViewById(R.id.tv_illegal_filter_start_time).performClick();
        idle();
        // Month 4 is May (months are zero-based), so the start is 2024-05-06 07:00 and the end
        // below is 20:30 the same day.
        pickDay(fm, 2024, 4, 6);
        pickTime(fm, 7, 0);
        panel.getView().findViewById(R.id.tv_illegal_filter_end_time).performClick();
        idle();
        pickDay(fm, 2024, 4, 6);
        pickTime(fm, 20, 30);
        assertEquals("2024-05-06 20:30:00", ((TextView) panel.getView().findViewById(R.id.tv_illegal_filter_end_time)).getText().toString());
        panel.getView().findViewById(R.id.tv_illegal_filter_ok).performClick();
        // The type-7 events are i = 2, 6 and 10, and only i = 10 falls between 07:00 and 20:30,
        // giving 京A110. Every 京A plate starts with 京A1, so the plate text alone removes none of
        // them.
        waitUntil("filtered", () -> column(rv, R.id.tv_plate_no).equals(Arrays.asList("京A110")));
        assertEquals("7", lastRequest().param("alarm_type"));
        assertEquals("2024-05-06 07:00:00", lastRequest().param("start_time"));
        assertEquals("违停", column(rv, R.id.tv_alarm_type).get(0));

        drainStarted();
        row(rv, 0).findViewById(R.id.content_layout).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(IllegalEventInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("京A110", ((IllegalEventListResponse.DataBean) info.getSerializableExtra("data")).getPlate_no());
    }

    /** The entries of a bar's popup. */
    private static List<String> popup(View bar) {
        bar.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rl_list_filter);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_tv)).getText().toString());
        }
        // Dismissing the popup keeps it from staying open over the bar that the next call taps.
        popup.dismiss();
        idle();
        return texts;
    }

    @Test
    public void dictionariesLoadedAtStartFeedTheBarsAndStayWhenTheyFailLater() {
        IllegalEventFragment f = openEvents();
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 11);
        // 不限 is the unrestricted first entry, followed by the seeded channel types in order.
        assertEquals(Arrays.asList("不限", "违停球", "测速卡口"), popup(f.getView().findViewById(R.id.ll_bar_device_type)));
        // Entry 4 is 低速, type 8. Events with i % 4 == 3 are 3, 7 and 11, hence three rows.
        choose(f.getView().findViewById(R.id.ll_bar_event_type), 4);
        waitUntil("低速 only", () -> column(rv, R.id.tv_alarm_type).equals(Arrays.asList("低速", "低速", "低速")));
        assertEquals("8", lastRequest().param("alarm_type"));

        // With both dictionary endpoints failing, a newly opened list still offers the alarm types
        // cached earlier in preferences.
        platform.route("GET", "/api/uss/v1/ils/illegal/dict/alarm_type", r -> Reply.text(500, "down"));
        platform.route("GET", "/api/uss/v1/ils/illegal/dict/channel_type", r -> Reply.text(500, "down"));
        IllegalEventFragment again = openEvents();
        assertEquals(Arrays.asList("不限", "超速", "逆行", "违停", "低速"), popup(again.getView().findViewById(R.id.ll_bar_event_type)));
    }

    private IllegalEventFilterDialog openPanel(Fragment list) {
        list.getView().findViewById(R.id.ll_filter).performClick();
        idle();
        return (IllegalEventFilterDialog) list.getChildFragmentManager().findFragmentByTag("IllegalEventFilterDialog");
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void panelRefusesAnEndBeforeTheStartKeepsWhatWasSavedAndResets() throws Exception {
        IllegalEventFragment f = openEvents();
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 11);
        IllegalEventFilterDialog panel = openPanel(f);
        FragmentManager fm = panel.getChildFragmentManager();
        panel.getView().findViewById(R.id.tv_illegal_filter_start_time).performClick();
        idle();
        pickDay(fm, 2024, 4, 6);
        pickTime(fm, 10, 0);
        panel.getView().findViewById(R.id.tv_illegal_filter_end_time).performClick();
        idle();
        pickDay(fm, 2024, 4, 6);
        pickTime(fm, 10, 0);
        // Equal start and end times (both 10:00) must be refused with a toast and no request.
        int asked = platform.requests("GET", PATH).size();
        panel.getView().findViewById(R.id.tv_illegal_filter_ok).performClick();
        assertEquals("开始时间须小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, platform.requests("GET", PATH).size());

        ((EditText) panel.getView().findViewById(R.id.et_plate_number)).setText("沪B1");
        panel.getView().findViewById(R.id.tv_illegal_filter_end_time).performClick();
        idle();
        pickDay(fm, 2024, 4, 6);
        pickTime(fm, 23, 0);
        panel.getView().findViewById(R.id.tv_illegal_filter_ok).performClick();
        waitUntil("filtered", () -> column(rv, R.id.tv_plate_no).equals(Arrays.asList("沪B111")));
        // The filter label shows 0xFF28AFFD while a filter is set and returns to 0xFFA8A8A8 after
        // reset.
        assertEquals(0xFF28AFFD, ((TextView) f.getView().findViewById(R.id.tv_filter)).getCurrentTextColor());

        // Reopening restores the saved panel, with the typed 沪B1 split into province 沪 and number
        // B1, and the start time kept.
        IllegalEventFilterDialog again = openPanel(f);
        assertEquals("沪", text(again, R.id.tv_plate_choose));
        assertEquals("B1", text(again, R.id.et_plate_number));
        assertEquals("2024-05-06 10:00:00", text(again, R.id.tv_illegal_filter_start_time));
        again.getView().findViewById(R.id.tv_illegal_filter_reset).performClick();
        again.getView().findViewById(R.id.tv_illegal_filter_ok).performClick();
        waitUntil("all again", () -> rv.getAdapter().getItemCount() == 11);
        // After reset the request carries no plate_no parameter at all.
        assertNull(lastRequest().param("plate_no"));
        assertEquals(0xFFA8A8A8, ((TextView) f.getView().findViewById(R.id.tv_filter)).getCurrentTextColor());
    }

    @Test
    public void recentEventsKeepTheirDeviceAndTheAlarmChipsSendAndShowTheirCodes() {
        // The dictionaries are written straight into preferences because this screen is built
        // without the main screen's start. The saved alarm list stops at type 7, yet the 低速 chip
        // below still sends 8.
        PreferencesUtils.saveString(context, "illegal_alarm_type_list",
                "[{\"key\":5,\"value\":\"超速\"},{\"key\":6,\"value\":\"逆行\"},{\"key\":7,\"value\":\"违停\"}]");
        PreferencesUtils.saveString(context, "illegal_channel_type_list", "[{\"key\":1,\"value\":\"违停球\"},{\"key\":2,\"value\":\"测速卡口\"}]");
        Intent intent = new Intent(context, IllegalRecentEventActivity.class).putExtra("device_name", "路口03")
                .putExtra("device_code", "D03").putExtra("device_type", 2);
        IllegalRecentEventActivity screen = Robolectric.buildActivity(IllegalRecentEventActivity.class, intent).setup().get();
        Fragment f = screen.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        // Only D03 is listed, that is event 3 with plate 沪B103, and the device_type extra 2 is
        // sent as channel_type.
        waitUntil("device's events", () -> column(rv, R.id.tv_plate_no).equals(Arrays.asList("沪B103")));
        assertEquals("2", lastRequest().param("channel_type"));
        // The device type is fixed by the extras, so switching it from the bar or from the panel's
        // chip only toasts.
        choose(f.getView().findViewById(R.id.ll_bar_device_type), 1);
        assertEquals("无法切换该设备的类型", ShadowToast.getTextOfLatestToast());

        f.getView().findViewById(R.id.ll_filter).performClick();
        idle();
        DialogFragment panel = (DialogFragment)
                f.getChildFragmentManager().findFragmentByTag("IllegalEventFilterDialog");
        // The device code is locked in the panel, and the filtered request still carries D03.
        assertFalse(panel.getView().findViewById(R.id.et_illegal_filter_device_code).isEnabled());
        panel.getView().findViewById(R.id.tv_illegal_filter_device_type_stop_ipc).performClick();
        assertEquals("无法切换该设备的类型", ShadowToast.getTextOfLatestToast());
        panel.getView().findViewById(R.id.tv_illegal_filter_alarm_type_low_speed).performClick();
        panel.getView().findViewById(R.id.tv_illegal_filter_ok).performClick();
        waitUntil("低速", () -> "8".equals(lastRequest().param("alarm_type")));
        assertEquals("D03", lastRequest().param("device_code"));

        f.getView().findViewById(R.id.ll_filter).performClick();
        idle();
        panel = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("IllegalEventFilterDialog");
        // On reopening, the chosen chip has white text and the others 0xFF666666, showing the
        // choice survived closing the panel.
        assertEquals(0xFFFFFFFF, ((TextView) panel.getView().findViewById(R.id.tv_illegal_filter_alarm_type_low_speed)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) panel.getView().findViewById(R.id.tv_illegal_filter_alarm_type_stop)).getCurrentTextColor());
    }
}
