/*
 * Seeds twelve events, an event-type list and a three-node organisation tree, then opens the event
 * tab of the access-control page. Each test checks rows, request parameters and filter colours as
 * the department and event-type bars and the side panel are used. The panel's filters live in the
 * EntranceEventParamsManager singleton, which a test may set before the tab opens. The panel's
 * confirm button checks the time range and reloads the list. Item counts include one footer row.
 */
package com.calvora.uss.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.entrance.event.EntranceEventParamsManager;
import com.calvora.uss.ui.entrance.event.EntranceFilterListChooseActivity;
import com.calvora.uss.ui.video.TimePickerDialog;
import com.calvora.uss.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import standin.platform.PlatformRequest;

/**
 * Recent events of the event tab (API level 1), newest first, 10 a page; the department and event-type bars and the side
 * panel (person, type through the list screen, time range) narrow them.
 */
public class EntranceEventListTest extends EntranceTestCase {

    /**
     * Path of the event page request, read back to check the filter parameters that were sent.
     */
    private static final String PAGE = "/api/uss/v1/egs/event/log/page";

    @Before
    public void seed() {
        signIn("USSEGS-FUN-AUTH");
        apiLevels("app-egs", 1);
        StringBuilder events = new StringBuilder("{entrance_events:[");
        // Person 人i gets event_type 2 for odd i and 1 for even i, department 11 for 人1 to 人3 and
        // 12 otherwise, and an upload day of 2024-05-(10+i), so 人12 is the newest.
        for (int i = 1; i <= 12; i++) {
            events.append(i > 1 ? "," : "").append("{person_name:'人").append(i).append("',in_out_type:'进',")
                    .append("event_type:'").append(i % 2 + 1).append("',department_no:'").append(i <= 3 ? "11" : "12")
                    .append("',device_name:'东门读头',upload_time:'2024-05-").append(10 + i).append(" 08:00:00'}");
        }
        platform.loadJson(events.append("],entrance_event_types:[{key:'1',value:'刷卡开门'},{key:'2',value:'人脸开门'}],")
                .append("organizations:[{org_index:'1',org_name:'公司',type:1},{org_index:'11',org_name:'一队',org_parent_index:'1',type:1},")
                .append("{org_index:'12',org_name:'二队',org_parent_index:'1',type:1}]}").toString());
    }

    private RecyclerView openEvents(FragmentActivity a, int rows) {
        // Filter lists are cached before the tab is shown, and the tab's second child is the event
        // list.
        filterListsCached();
        ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        RecyclerView list = a.findViewById(R.id.rv_entrance_event);
        // Expects the given number of rows plus one footer item.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == rows + 1);
        return list;
    }

    @Test
    public void newestFirstInPagesOfTenAndTheBarsNarrow() {
        FragmentActivity a = openTab();
        RecyclerView list = openEvents(a, 10);
        // Newest first: 人12, uploaded 2024-05-22, tops the list.
        assertEquals("人12", text(list.getLayoutManager().findViewByPosition(0), R.id.tv_name));
        assertEquals("desc", last(PAGE).param("orderRule"));
        scrollToEnd(list);
        // The remaining 2 events arrive: 12 rows plus the footer.
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        assertEquals("我是有底线的", footer(list));
        assertEquals(2, platform.requests("GET", PAGE).size());

        a.findViewById(R.id.ll_bar_department).performClick();
        choose(2);
        // Department 11 holds 人1 to 人3: 3 rows plus the footer.
        waitUntil("department 一队", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("11", last(PAGE).param("departmentNo"));
        a.findViewById(R.id.ll_bar_event_type).performClick();
        choose(1);
        // Both bars combine: type 1 is the even-numbered events, and in 一队 only 人2 remains.
        waitUntil("刷卡开门 in 一队", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("人2", text(list.getLayoutManager().findViewByPosition(0), R.id.tv_name));
        assertEquals(0xFF28AFFD, ((TextView) a.findViewById(R.id.tv_filter)).getCurrentTextColor());
    }

    @Test
    public void sidePanelFiltersByPersonTypeAndTimeRange() {
        FragmentActivity a = openTab();
        RecyclerView list = openEvents(a, 10);
        View panel = openPanel(a);
        ((EditText) panel.findViewById(R.id.et_event_filter_name)).setText("人1");
        panel.findViewById(R.id.tv_event_filter_event_type).performClick();
        Intent request = started(a, EntranceFilterListChooseActivity.class);
        // The list screen is built from the exact intent the panel started, and its result is
        // handed back by hand, as the activity would return it.
        EntranceFilterListChooseActivity types = Robolectric.buildActivity(EntranceFilterListChooseActivity.class, request)
                .setup().get();
        RecyclerView rows = types.findViewById(R.id.recycler_view);
        idle();
        assertEquals(3, rows.getAdapter().getItemCount());
        // Position 2 is the 人脸开门 row, event type 2.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("人脸开门", text(panel, R.id.tv_event_filter_event_type));

        panel.findViewById(R.id.tv_event_filter_start_time).performClick();
        idle();
        // clear() zeroes every field, so the listener receives midnight of 20 May, in seconds.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MAY, 20);
        // The date dialog's listener is called directly through its private field; after the call
        // a BottomTimePickerFragment is present for the hour and minute.
        ReflectionHelpers.<TimePickerDialog.OnTimeChooseListener>getField(find(a.getSupportFragmentManager(),
                "TimePickDialog"), "mOnTimeChooseListener").onTimeChoose(day.getTimeInMillis() / 1000);
        idle();
        View clock = find(a.getSupportFragmentManager(), "BottomTimePickerFragment").getView();
        ((WheelView) clock.findViewById(R.id.wheel_hour)).setSelectedPosition(7);
        ((WheelView) clock.findViewById(R.id.wheel_minute)).setSelectedPosition(30);
        clock.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2024-05-20 07:30:00", text(panel, R.id.tv_event_filter_start_time));

        panel.findViewById(R.id.tv_event_filter_ok).performClick();
        // Worked through: the name keeps 人1, 人10, 人11 and 人12; type 2 keeps the odd ones, 人1 and
        // 人11; the start of 2024-05-20 07:30 drops 人1 (05-11), leaving 人11 plus the footer.
        waitUntil("人11 only", () -> list.getAdapter().getItemCount() == 2);
        PlatformRequest r = last(PAGE);
        assertEquals("人1", r.param("personName"));
        assertEquals("2", r.param("eventType"));
        assertEquals("2024-05-20 07:30:00", r.param("startTime"));
        // No end time was chosen, so the far-future default is sent.
        assertEquals("9999-12-31 23:59:59", r.param("endTime"));
        assertEquals(0xFF28AFFD, ((TextView) a.findViewById(R.id.tv_bar_event_type)).getCurrentTextColor());
    }

    @Test
    public void aReversedRangeIsRefusedAndResetClearsThePanel() {
        // Set before the tab opens, so the first load already uses the reversed range and shows no
        // rows.
        EntranceEventParamsManager.getInstance().setStartTime("2024-05-20 10:00:00");
        EntranceEventParamsManager.getInstance().setEndTime("2024-05-20 09:00:00");
        FragmentActivity a = openTab();
        RecyclerView list = openEvents(a, 0);
        View panel = openPanel(a);
        panel.findViewById(R.id.tv_event_filter_ok).performClick();
        assertEquals("开始时间须小于结束时间", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.tv_event_filter_reset).performClick();
        assertEquals("开始时间", text(panel, R.id.tv_event_filter_start_time));
        panel.findViewById(R.id.tv_event_filter_ok).performClick();
        waitUntil("unfiltered", () -> list.getAdapter().getItemCount() == 11);
        // After the reset no startTime parameter is sent at all.
        assertEquals(null, last(PAGE).param("startTime"));
    }

    /**
     * Opens the side filter dialog and returns its view, found by fragment tag once the main
     * looper has run.
     */
    private View openPanel(FragmentActivity a) {
        a.findViewById(R.id.ll_filter).performClick();
        idle();
        return find(a.getSupportFragmentManager(), "EntranceEventFilterDialog").getView();
    }
}
