/*
 * Opens the illegal event details screen with an event passed as a DataBean extra, and checks its
 * labels, its pictures and the owner lookup by plate. The seed gives the object-manage service an
 * omperson and an omvisitor record for the same plate, the older person page a different owner,
 * and an organization tree for the branch path. Turning object_manage off in settings switches the
 * lookup to the person page. The contact button opens a call sheet when an owner is found, and a
 * toast instead when none is found or the plate is empty.
 */
package com.calvora.uss.ui.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.illegal.event.IllegalEventInfoActivity;
import com.calvora.uss.ui.illegal.model.IllegalEventListResponse;
import com.calvora.uss.ui.illegal.widget.BottomCallPersonFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The event details with pictures and the owner, looked up on the object-manage service or, when that
 * service is missing, on the old person page; the call sheet dials the owner.
 */
public class IllegalEventInfoTest extends AppTestCase {

    /**
     * One type-7 event on channel type 1 with speed 0 and two images. Tests swap the plate with a
     * string replace to reach the unknown-owner and empty-plate cases.
     */
    private static final String EVENT = "{alarm_type:'7',channel_type:'1',alarm_time:'2024-05-06T07:08:09+08:00',"
            + "plate_no:'京A12345',device_name:'东门',device_code:'D1',speed:0,"
            + "image_list:[{storage_path:'a.jpg'},{storage_path:'b.jpg'}]}";

    @Before
    public void seed() {
        signIn("USSBase-FUN-AUTH");
        platform.loadJson("{objects:[{form_code:'omperson',plate_num:'京A12345',user_name:'张三',cell_phone:'13800000001',org_index:7},"
                + "{form_code:'omvisitor',plate_num:'京A12345',user_name:'访客',cell_phone:'1'}],"
                + "persons:[{car_no:'京A12345',person_name:'李四',person_no:'P-9',phone:'13900000002',department_name:'二队'}],"
                + "organizations:[{org_index:1,org_name:'交警支队',org_parent_index:0},{org_index:7,org_name:'一大队',org_parent_index:1}]}");
    }

    private IllegalEventInfoActivity open(String json) {
        Intent intent = new Intent(context, IllegalEventInfoActivity.class);
        // Gson turns the JSON into the DataBean that the screen reads from its data extra.
        intent.putExtra("data", new Gson().fromJson(json, IllegalEventListResponse.DataBean.class));
        return Robolectric.buildActivity(IllegalEventInfoActivity.class, intent).setup().get();
    }

    private static String text(IllegalEventInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowEventPicturesAndOwnerWhoCanBeCalled() {
        IllegalEventInfoActivity a = open(EVENT);
        assertEquals("违停", text(a, R.id.tv_alarm_type));
        assertEquals("违停球", text(a, R.id.tv_device_type));
        assertEquals("2024-05-06 07:08:09", text(a, R.id.tv_time));
        // A speed of 0 is shown as 车速：未知 rather than as a number.
        assertEquals("车速：未知", text(a, R.id.tv_speed));
        // One child view is added per image_list entry.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_img_list)).getChildCount());
        // The owner comes from the omperson record, not from the visitor with the same plate. The
        // recorded form_code confirms omperson was the form requested.
        waitUntil("owner", () -> text(a, R.id.tv_person_name).equals("张三"));
        assertEquals("13800000001", text(a, R.id.tv_person_phone));
        // The branch is org_index 7 followed up through its parent 1, with the names joined by a
        // slash.
        waitUntil("branch", () -> text(a, R.id.tv_person_branch).equals("交警支队/一大队"));
        assertEquals("omperson", platform.requests("POST", "/api/mg/v1/object/manage/for-public/list/condition")
                .get(0).param("form_code"));

        a.findViewById(R.id.tv_contact).performClick();
        waitUntil("call sheet", () -> a.getSupportFragmentManager().findFragmentByTag("BottomCallPersonFragment") != null);
        BottomCallPersonFragment sheet = (BottomCallPersonFragment)
                a.getSupportFragmentManager().findFragmentByTag("BottomCallPersonFragment");
        TextView call = sheet.getView().findViewById(R.id.tv_call);
        assertEquals("呼叫 13800000001", call.getText().toString());
        call.performClick();
        // The call button starts a dial intent for the owner's number rather than placing the
        // call.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void withoutTheObjectServiceTheOldPersonPageGivesOwnerAndPhone() {
        // With object_manage off, the owner, phone and department come from the person page record
        // for the same plate.
        platform.loadJson("{settings:[{object_manage:false}]}");
        IllegalEventInfoActivity a = open(EVENT);
        waitUntil("owner", () -> text(a, R.id.tv_person_name).equals("李四"));
        assertEquals("13900000002", text(a, R.id.tv_person_phone));
        assertEquals("二队", text(a, R.id.tv_person_branch));

        a.findViewById(R.id.tv_contact).performClick();
        waitUntil("call sheet", () -> a.getSupportFragmentManager().findFragmentByTag("BottomCallPersonFragment") != null);
    }

    @Test
    public void unknownOwnerOrNoPlateIsToldAndNoSheetOpens() {
        // No record matches this plate, so tapping contact toasts once the lookup finishes, which
        // is why the check waits.
        IllegalEventInfoActivity a = open(EVENT.replace("京A12345", "沪B00000"));
        a.findViewById(R.id.tv_contact).performClick();
        waitUntil("toast", () -> "抱歉，人员管理系统中未查询到车主信息".equals(ShadowToast.getTextOfLatestToast()));

        // An empty plate is refused at once, with no wait, and no call sheet is added.
        IllegalEventInfoActivity b = open(EVENT.replace("京A12345", ""));
        b.findViewById(R.id.tv_contact).performClick();
        assertEquals("车牌数据为空，无法查询车主信息", ShadowToast.getTextOfLatestToast());
        assertNull(b.getSupportFragmentManager().findFragmentByTag("BottomCallPersonFragment"));
    }
}
