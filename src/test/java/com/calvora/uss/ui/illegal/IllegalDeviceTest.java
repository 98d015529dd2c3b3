/*
 * Exercises the illegal device list fragment and the actions on a device row, against seeded
 * devices and alarm events. Twelve devices vary type and online state with their number. Three
 * events today for D05 and one for D02 give sorting by today's count a known order, and D01's
 * events give the day-pick sort and the recent list fixed answers. Lists load asynchronously, so
 * every check waits on adapter contents before asserting.
 */
package com.calvora.uss.ui.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.illegal.device.IllegalDeviceFragment;
import com.calvora.uss.ui.illegal.event.IllegalRecentEventActivity;
import com.calvora.uss.ui.illegal.widget.BottomChooseVideoDirectionFragment;
import com.calvora.uss.ui.map.MapActivity;
import com.calvora.uss.ui.video.monitor.SingleMonitorActivity;
import com.calvora.uss.ui.video.playback.SinglePlayBackActivity;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.VmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.platform.PlatformRequest;

/**
 * Jobs 1 and 2: the device list (sort, type and state popups, search, pages) and what a device row opens.
 * Devices 路口01-12: odd ones 违停球 (type 1), even ones 测速卡口; every third one offline.
 */
public class IllegalDeviceTest extends IllegalTestCase {

    private static final String PATH = "/api/uss/v1/ils/device/info/list";

    @Before
    public void seed() {
        StringBuilder json = new StringBuilder("{illegal_devices:[");
        for (int i = 1; i <= 12; i++) {
            // channel_type is 1 for odd i and 2 for even i. online_status is 0 for multiples of 3,
            // so 路口03, 06, 09 and 12 are offline. The leading comma is left out only for i = 1.
            json.append(String.format("%s{device_name:'路口%02d',device_code:'D%02d',ga_code:'G%02d',channel_name:'通道%02d',"
                    + "channel_index:1,channel_type:%d,online_status:%d,option_status:1}", i > 1 ? "," : "", i, i, i, i,
                    i % 2 == 1 ? 1 : 2, i % 3 == 0 ? 0 : 1));
        }
        // Stamping these events with the current date keeps today's counts stable whatever day the
        // test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "T00:00:01+08:00";
        json.append("],illegal_events:[");
        // D05 gets three events today and D02 one. D01's event is dated 2020-01-01, the day the
        // day-pick test later targets.
        for (String code : new String[]{"D05", "D05", "D05", "D02", "D01"}) {
            json.append(String.format("{device_code:'%s',device_name:'路口%s',alarm_type:'7',channel_type:'1',alarm_time:'%s'},",
                    code, code.substring(1), code.equals("D01") ? "2020-01-01T08:00:00+08:00" : today));
        }
        // The closing record is a second D01 event, with a plate. In the recent list it appears as
        // 京A1, and the plateless 2020 event appears as 未知车牌号.
        platform.loadJson(json.append("{device_code:'D01',device_name:'路口01',alarm_type:'5',channel_type:'1',"
                + "alarm_time:'2024-05-06T07:08:09+08:00',plate_no:'京A1'}]}").toString());
    }

    private PlatformRequest lastRequest() {
        List<PlatformRequest> all = platform.requests("GET", PATH);
        return all.get(all.size() - 1);
    }

    @Test
    public void deviceListPagesSortsFiltersAndSearches() {
        IllegalDeviceFragment f = openTab(IllegalDeviceFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_illegal);
        // 11 items is a first page of ten devices plus the footer row. Twelve devices make the
        // second page total 13.
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 11);
        scrollTo(rv, 10);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 13);
        scrollTo(rv, 12);
        assertEquals("我是有底线的", ((TextView) row(rv, 12).findViewById(R.id.foot_view_item_tv)).getText().toString());
        // Exactly two list requests prove that reaching the end asked for no third page.
        assertEquals(2, platform.requests("GET", PATH).size());

        // Sort option 2 puts 路口05 (three events today) first and 路口02 (one) second, and sends
        // order=desc. Counting all events would give D01 two and place it second, so the count is
        // for today only.
        choose(f.getView().findViewById(R.id.ll_sort), 2);
        waitUntil("sorted", () -> column(rv, R.id.tv_device_name).get(0).equals("路口05"));
        assertEquals("路口02", column(rv, R.id.tv_device_name).get(1));
        assertEquals("desc", lastRequest().param("order"));
        // Sorting goes back to option 0, and the reload is awaited before the filter popups are
        // used.
        choose(f.getView().findViewById(R.id.ll_sort), 0);
        loaded(f);

        // Type option 1 and state option 2 leave channel-type-1 offline devices. Of the offline
        // 03, 06, 09 and 12, only the odd 03 and 09 have type 1.
        choose(f.getView().findViewById(R.id.ll_device_manager), 1);
        loaded(f);
        choose(f.getView().findViewById(R.id.ll_online_status), 2);
        waitUntil("filtered", () -> column(rv, R.id.tv_device_name).equals(Arrays.asList("路口03", "路口09")));
        assertEquals("离线", column(rv, R.id.tv_online_status).get(0));
        assertEquals("违停球", column(rv, R.id.tv_channel_type).get(1));

        ((EditText) f.getView().findViewById(R.id.et_illegal_search)).setText("09");
        // The search keeps the state filter, so the request carries device_name 09 together with
        // online_status 0.
        f.getView().findViewById(R.id.img_search).performClick();
        waitUntil("searched", () -> column(rv, R.id.tv_device_name).equals(Arrays.asList("路口09")));
        assertEquals("09", lastRequest().param("device_name"));
        assertEquals("0", lastRequest().param("online_status"));
    }

    @Test
    public void deviceRowOpensRecentEventsVideoAndMap() throws Exception {
        // D01 gets a map channel keyed by its ga_code G01 and a video channel under its device
        // code, so the video and map actions for row 0 can both succeed.
        platform.loadJson("{map_channels:[{ape_id:'G01',latitude:30.25,longitude:120.5,model:2,is_online:1}]}");
        VmsStandIn.addChannel(VmsStandIn.addNode(null, "卡口"), "D01", 1, "通道01");
        loginVideoPlatform();
        IllegalDeviceFragment f = openTab(IllegalDeviceFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_illegal);
        waitUntil("rows", () -> rv.getAdapter().getItemCount() == 11);
        drainStarted();

        row(rv, 0).findViewById(R.id.tv_recent_event).performClick();
        Intent recent = shadowOf(main).getNextStartedActivity();
        assertEquals(IllegalRecentEventActivity.class.getName(), recent.getComponent().getClassName());
        IllegalRecentEventActivity events = Robolectric.buildActivity(IllegalRecentEventActivity.class, recent).setup().get();
        RecyclerView list = events.findViewById(R.id.recycler_view);
        // D01's two events are listed newest first: the 2024 one with plate 京A1, then the 2020 one
        // without plate_no.
        waitUntil("device's events", () -> column(list, R.id.tv_plate_no).equals(Arrays.asList("京A1", "未知车牌号")));
        List<PlatformRequest> asked = platform.requests("GET", "/api/uss/v1/ils/illegal/record");
        assertEquals("D01", asked.get(asked.size() - 1).param("device_code"));

        // Row 0 is tapped once per chooser button, and both the live and playback screens must
        // receive channel D01 with index 1, as registered above.
        for (Class<?> screen : new Class<?>[]{SingleMonitorActivity.class, SinglePlayBackActivity.class}) {
            row(rv, 0).findViewById(R.id.tv_check_video).performClick();
            idle();
            BottomChooseVideoDirectionFragment chooser = (BottomChooseVideoDirectionFragment)
                    f.getChildFragmentManager().findFragmentByTag("BottomChooseVideoDirectionFragment");
            chooser.getView().findViewById(screen == SingleMonitorActivity.class ? R.id.tv_monitor : R.id.tv_playback).performClick();
            Intent[] video = new Intent[1];
            // The one-element array lets the lambda hand out the intent it polled, because a
            // lambda can capture only effectively final locals.
            waitUntil("video screen", () -> (video[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(screen.getName(), video[0].getComponent().getClassName());
            Channel channel = (Channel) video[0].getSerializableExtra("channel");
            assertEquals("D01/1", channel.getPuid() + "/" + channel.getIndex());
        }

        row(rv, 0).findViewById(R.id.tv_check_location).performClick();
        Intent[] map = new Intent[1];
        waitUntil("map", () -> (map[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MapActivity.class.getName(), map[0].getComponent().getClassName());
        // The coordinates and name come from the map channel seeded for G01 and from the device
        // row.
        assertEquals(30.25, map[0].getDoubleExtra("lat", 0), 0);
        assertEquals(120.5, map[0].getDoubleExtra("lon", 0), 0);
        assertEquals("路口01", map[0].getStringExtra("device_name"));
    }

    @Test
    public void offlineUnknownOrUnplacedDevicesAreRefusedWithAMessage() {
        // Adds a thirteenth device with channel_type 0 and no name, code or location. It becomes
        // row 12 once the second page loads (14 items with the footer).
        platform.loadJson("{illegal_devices:[{channel_type:0,online_status:1}]}");
        IllegalDeviceFragment f = openTab(IllegalDeviceFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_illegal);
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 11);
        drainStarted();

        // Row 2 is 路口03, which is offline, so asking for live video only toasts.
        row(rv, 2).findViewById(R.id.tv_check_video).performClick();
        idle();
        ((BottomChooseVideoDirectionFragment) f.getChildFragmentManager().findFragmentByTag("BottomChooseVideoDirectionFragment"))
                .getView().findViewById(R.id.tv_monitor).performClick();
        assertEquals("当前设备不在线，无法查看实时视频", ShadowToast.getTextOfLatestToast());

        // Row 0, 路口01, is online, but in this test it has no video channel or map channel.
        // Playback and the map are therefore refused with toasts, and no activity starts.
        row(rv, 0).findViewById(R.id.tv_check_video).performClick();
        idle();
        ((BottomChooseVideoDirectionFragment) f.getChildFragmentManager().findFragmentByTag("BottomChooseVideoDirectionFragment"))
                .getView().findViewById(R.id.tv_playback).performClick();
        waitUntil("no video", () -> "查询失败，视频通道未开启".equals(ShadowToast.getTextOfLatestToast()));

        row(rv, 0).findViewById(R.id.tv_check_location).performClick();
        waitUntil("no place", () -> "暂无位置信息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        scrollTo(rv, 10);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 14);
        // Row 12 is the device seeded without a name or code, so its recent events cannot be
        // looked up.
        row(rv, 12).findViewById(R.id.tv_recent_event).performClick();
        assertEquals("未知设备信息，无法查询", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortingByAPickedDayCountsThatDayAndRefusesFutureDays() throws Exception {
        IllegalDeviceFragment f = openTab(IllegalDeviceFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_illegal);
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 11);
        // The request count before picking lets the check below prove that choosing a future day
        // triggers no reload.
        int asked = platform.requests("GET", PATH).size();
        choose(f.getView().findViewById(R.id.ll_sort), 4);
        // Months are zero-based here, as 2020, 0, 1 becoming 2020-01-01 shows, so January 1 of
        // next year is always in the future.
        pickDay(f.getParentFragmentManager(), Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals("请勿选择未来时间", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, platform.requests("GET", PATH).size());

        choose(f.getView().findViewById(R.id.ll_sort), 4);
        pickDay(f.getParentFragmentManager(), 2020, 0, 1);
        // On 2020-01-01 only D01 has an event, so 路口01 leads, and the request spans that whole day
        // from 00:00:00 to 23:59:59.
        waitUntil("sorted", () -> column(rv, R.id.tv_device_name).get(0).equals("路口01"));
        assertEquals("2020-01-01 00:00:00", lastRequest().param("start_time"));
        assertEquals("2020-01-01 23:59:59", lastRequest().param("end_time"));
    }
}
