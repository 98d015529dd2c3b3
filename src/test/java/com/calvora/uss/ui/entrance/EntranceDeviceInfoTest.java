/*
 * Each test builds the details screen from a door JSON and a starting status, acts through the
 * click area or a switch, and waits for the label to change. It then reads the stored guard_status
 * on the test platform to see which command arrived. The assertions pair the labels with statuses:
 * 4 关, 3 开, 2 常关, 1 常开, 0 离线. The API level picks the command path: the level-2 door-status PUT or
 * the level-1 status-list PUT.
 */
package com.calvora.uss.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.entrance.device.EntranceDeviceInfoActivity;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A door's details; the door tap and the keep-open/keep-closed switches send the door command, and the
 * shown state follows the stand-in's answer.
 */
public class EntranceDeviceInfoTest extends AppTestCase {

    /**
     * Door id 7 starts at status 4; the same record is handed to the activity and seeded on the
     * platform, so the two agree.
     */
    private static final String DOOR = "{id:7,guard_name:'东门',device_type:'门禁一体机',device_name:'东门读头',"
            + "entrance_area_name:'一号楼',channel_no:'2',guard_status:4}";

    @Before
    public void seed() {
        signIn("USSEGS-FUN-AUTH");
        apiLevels("app-egs", 2);
        platform.loadJson("{entrance_devices:[" + DOOR + "]}");
    }

    private EntranceDeviceInfoActivity open(String door, int status) {
        Intent intent = new Intent(context, EntranceDeviceInfoActivity.class);
        // The door travels as the serializable bean the list screen passes, parsed here from the
        // JSON.
        intent.putExtra("info", new Gson().fromJson(door, EntranceControlListResponse.ElementsBean.class));
        intent.putExtra("status", status);
        return Robolectric.buildActivity(EntranceDeviceInfoActivity.class, intent).setup().get();
    }

    private static String status(EntranceDeviceInfoActivity a) {
        return ((TextView) a.findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * Reads door 7's guard_status from the test platform, which changes only when a command
     * reaches it.
     */
    private int stored() {
        return platform.find("entrance_devices", "id", "7").get("guard_status").getAsInt();
    }

    @Test
    public void doorTapAndSwitchesSendTheCommandAndTheStateFollows() {
        EntranceDeviceInfoActivity a = open(DOOR, 4);
        assertEquals("关", status(a));
        assertEquals("东门", ((TextView) a.findViewById(R.id.tv_guard_name)).getText().toString());
        assertEquals("一号楼", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());

        a.findViewById(R.id.view_click_area).performClick();
        // The command is asynchronous, and the label changes only after the platform answers.
        waitUntil("opened", () -> "开".equals(status(a)));
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.img_door_left).getAnimation().hasStarted());
        assertEquals(3, stored());
        // At level 2 the door ids travel as control_id_list in the body of the first door-status
        // PUT.
        assertEquals("[7]", platform.requests("PUT", "/api/mg/v3/egs/control/door-status").get(0)
                .json().get("control_id_list").toString());

        Switch keepClosed = a.findViewById(R.id.sw_lock_close);
        keepClosed.performClick();
        waitUntil("kept closed", () -> "常关".equals(status(a)));
        assertEquals(2, stored());
        assertTrue(keepClosed.isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sw_close_true).getVisibility());

        Switch keepOpen = a.findViewById(R.id.sw_lock_open);
        keepOpen.performClick();
        waitUntil("kept open", () -> "常开".equals(status(a)));
        assertEquals(1, stored());
        // Turning keep-open on clears keep-closed, so at most one of the two switches stays
        // checked.
        assertFalse(keepClosed.isChecked());
    }

    @Test
    public void aDoorWithoutADeviceTypeClosesOnATap() {
        // The platform is set to 3 to match the status the screen is opened with.
        platform.find("entrance_devices", "id", "7").addProperty("guard_status", 3);
        // Removing device_type still lets a tap close the door, unlike the controller type below.
        EntranceDeviceInfoActivity a = open(DOOR.replace("device_type:'门禁一体机',", ""), 3);
        a.findViewById(R.id.view_click_area).performClick();
        waitUntil("closed", () -> "关".equals(status(a)));
        assertEquals("关门成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, stored());
    }

    @Test
    public void refusedCommandRollsBackAndOfflineOrControllerSendNothing() {
        // Level 1 selects the older status-list path, counted at the end of this test.
        apiLevels("app-egs", 1);
        EntranceDeviceInfoActivity a = open(DOOR, 4);
        // Changed only after the screen opened at 4, so the switch is still offered but the
        // command comes back failed.
        platform.find("entrance_devices", "id", "7").addProperty("guard_status", 0);
        Switch keepOpen = a.findViewById(R.id.sw_lock_open);
        keepOpen.performClick();
        waitUntil("failure", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure both the label and the switch return to their previous state.
        assertEquals("关", status(a));
        assertFalse(keepOpen.isChecked());

        EntranceDeviceInfoActivity offline = open(DOOR, 0);
        assertEquals("离线", status(offline));
        offline.findViewById(R.id.view_click_area).performClick();
        // An offline door is refused on the device without any request.
        assertEquals("当前设备未在线", ShadowToast.getTextOfLatestToast());

        EntranceDeviceInfoActivity controller = open(DOOR.replace("门禁一体机", "门禁控制器"), 3);
        controller.findViewById(R.id.view_click_area).performClick();
        assertEquals("暂不支持门禁控制器关闭操作", ShadowToast.getTextOfLatestToast());
        // Only the refused keep-open sent a request; the offline and controller taps sent none.
        assertEquals(1, platform.requests("PUT", "/api/uss/v1/egs/dev/control/status/list").size());
    }
}
