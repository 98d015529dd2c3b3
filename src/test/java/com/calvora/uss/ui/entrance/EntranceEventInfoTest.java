/*
 * Builds the event details screen from an event JSON and a flag saying whether it was opened from
 * a device's event list. Each test then reads the shown fields, waits for the snapshot to be
 * fetched and follows the check-device tap. That lookup asks the level-1 device page by guard name
 * and opens the matching door with its listed status, or shows a toast when no door matches.
 */
package com.calvora.uss.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.entrance.device.EntranceDeviceInfoActivity;
import com.calvora.uss.ui.entrance.event.EntranceEventInfoActivity;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventListResponse;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * An event's details with its snapshot, and the "check device" lookup that opens the door it happened at.
 */
public class EntranceEventInfoTest extends AppTestCase {

    /**
     * The snapshot URL points at the test host, so fetching it shows up as a request; guard_name
     * 东门 matches door 7 seeded below.
     */
    private static final String EVENT = "{img_url:'http://127.0.0.1:11125/pic/e1.jpg',person_name:'张三',person_no:'P1',"
            + "department_name:'一队',in_out_type:'进门',event_type_str:'刷卡开门',guard_name:'东门',device_name:'东门读头',"
            + "device_area_name:'一号楼',upload_time:'2024-05-06 07:08:09'}";

    @Before
    public void seed() {
        signIn("USSEGS-FUN-AUTH");
        apiLevels("app-egs", 1);
        // Door 7 has status 1, so the status passed to the opened door can be told apart from the
        // -1 default.
        platform.loadJson("{entrance_devices:[{id:7,guard_name:'东门',device_type:'门禁一体机',guard_status:1},"
                + "{id:8,guard_name:'西门',guard_status:4}]}");
    }

    private EntranceEventInfoActivity open(String event, boolean fromDevice) {
        Intent intent = new Intent(context, EntranceEventInfoActivity.class);
        intent.putExtra("data", new Gson().fromJson(event, EntranceEventListResponse.ElementsBean.class));
        // True marks an event opened from a device's own event list, which hides the check-device
        // action.
        intent.putExtra("isFromSelectedEventFragment", fromDevice);
        return Robolectric.buildActivity(EntranceEventInfoActivity.class, intent).setup().get();
    }

    private static String text(EntranceEventInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheEventAndItsSnapshotAndOpenTheDoor() {
        EntranceEventInfoActivity a = open(EVENT, false);
        assertEquals("张三", text(a, R.id.tv_person_name));
        // in_out_type 进门 is shown shortened to 进.
        assertEquals("进", text(a, R.id.tv_event_status));
        assertEquals("刷卡开门", text(a, R.id.tv_event_type));
        assertEquals("一号楼", text(a, R.id.tv_device_area));
        assertEquals("2024-05-06 07:08:09", text(a, R.id.tv_time));
        // The image loads asynchronously; the test only checks that its URL was requested.
        waitUntil("snapshot fetched", () -> !platform.requests("GET", "/pic/e1.jpg").isEmpty());

        a.findViewById(R.id.tv_check_entrance_device).performClick();
        waitUntil("door opened", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent door = shadowOf(a).getNextStartedActivity();
        assertEquals(EntranceDeviceInfoActivity.class.getName(), door.getComponent().getClassName());
        assertEquals(7, ((EntranceControlListResponse.ElementsBean) door.getSerializableExtra("info")).getId());
        assertEquals(1, door.getIntExtra("status", -1));
        // The lookup searched by the event's guard name, not by an id.
        assertEquals("东门", platform.requests("GET", "/api/uss/v1/egs/dev/control/page").get(0).param("guardName"));
    }

    @Test
    public void missingFieldsGetPlaceholdersAndAnUnknownDoorIsToldOf() {
        // No person fields, no image URL, and a guard name the platform does not have.
        EntranceEventInfoActivity a = open("{in_out_type:'',guard_name:'北门'}", false);
        assertEquals("陌生人", text(a, R.id.tv_person_name));
        assertEquals("未知编号", text(a, R.id.tv_person_id));
        // Without an image URL the face view is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.img_face).getVisibility());
        a.findViewById(R.id.tv_check_entrance_device).performClick();
        waitUntil("toast", () -> "门禁控制点数据失踪了".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown door only produces a toast; no details screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        EntranceEventInfoActivity fromDevice = open(EVENT, true);
        assertEquals(View.GONE, fromDevice.findViewById(R.id.tv_check_entrance_device).getVisibility());
    }
}
