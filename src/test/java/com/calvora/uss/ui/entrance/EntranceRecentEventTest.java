/*
 * Opens one door's recent-events screen, with the guard and device names passed as extras. It
 * checks that the page request is scoped to that door and that the filter panel locks the door's
 * name and refuses area changes. It also checks that a name filter narrows the list while the
 * request keeps the door, and that tapping a row opens the event details. The seed includes one
 * event from another door so the scoping is visible.
 */
package com.calvora.uss.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.entrance.event.EntranceEventInfoActivity;
import com.calvora.uss.ui.entrance.event.EntranceRecentEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.platform.PlatformRequest;

/**
 * One door's recent events (opened from its details) with the door's own filter panel; at API level 0
 * through the first event page shape.
 */
public class EntranceRecentEventTest extends EntranceTestCase {

    private static final String PAGE = "/api/uss/v1/egs/event/log/page";

    @Before
    public void seed() {
        signIn("USSEGS-FUN-AUTH");
        apiLevels("app-egs", 0);
        platform.loadJson("{entrance_events:["
                + "{person_name:'张三',in_out_type:'进',guard_name:'东门',device_name:'东门读头',upload_time:'2024-05-06 08:00:00'},"
                + "{person_name:'李四',in_out_type:'出',guard_name:'东门',device_name:'东门读头',upload_time:'2024-05-06 09:00:00'},"
                + "{person_name:'王五',in_out_type:'进',guard_name:'西门',device_name:'西门读头',upload_time:'2024-05-06 10:00:00'}]}");
    }

    @Test
    public void oneDoorsEventsWithItsOwnFilter() {
        Intent intent = new Intent(context, EntranceRecentEventActivity.class);
        intent.putExtra("guard_name", "东门");
        intent.putExtra("device_name", "东门读头");
        EntranceRecentEventActivity a = Robolectric.buildActivity(EntranceRecentEventActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_entrance_event);
        // Three items means the door's two events plus a footer row. After the name filter only 张三
        // and the footer remain, hence 2 below.
        waitUntil("the door's events", () -> list.getAdapter().getItemCount() == 3);
        // 李四 at 09:00 heads the list, so the list is newest first and holds only 东门 events.
        // Otherwise 王五 of 西门 at 10:00 would be first.
        assertEquals("李四", text(list.getLayoutManager().findViewByPosition(0), R.id.tv_name));
        assertEquals("出", text(list.getLayoutManager().findViewByPosition(0), R.id.tv_event_status));
        PlatformRequest r = last(PAGE);
        assertEquals("东门", r.param("guardName"));
        assertEquals("东门读头", r.param("deviceName"));

        a.findViewById(R.id.ll_filter).performClick();
        // idle() runs the pending dialog transaction so that find, which also searches child
        // fragment managers, can locate the panel.
        idle();
        View panel = find(a.getSupportFragmentManager(), "EntranceEventFilterDialog").getView();
        EditText guard = panel.findViewById(R.id.et_event_filter_entrance_name);
        assertEquals("东门", guard.getText().toString());
        // The door's name is prefilled and locked, and tapping the area field produces only a
        // toast.
        assertFalse(guard.isEnabled());
        panel.findViewById(R.id.tv_event_filter_device_area).performClick();
        assertEquals("无法切换该设备的位置", ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.et_event_filter_name)).setText("张");
        panel.findViewById(R.id.tv_event_filter_ok).performClick();
        waitUntil("张三 only", () -> list.getAdapter().getItemCount() == 2);
        // The filtered request carries both the typed name and the door's guard name.
        assertEquals("张", last(PAGE).param("personName"));
        assertEquals("东门", last(PAGE).param("guardName"));

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(EntranceEventInfoActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("isFromSelectedEventFragment", false));
    }
}
