/*
 * Checks which screen a tapped alarm row starts and what the car, face and web detail screens then
 * show. `tapRow` gives the alarm a `biz_map`, opens the message centre and waits for the row. It
 * then changes that field before tapping, so a detail screen showing the "after" value must have
 * fetched the alarm again rather than reused the list's copy. Dictionary records let the car
 * screen turn vehicle type and colour codes into names.
 */
package com.calvora.uss.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.base.WebUrlConstant;
import com.calvora.uss.ui.UnisWebActivity;
import com.calvora.uss.ui.message.activity.CarAlarmActivity;
import com.calvora.uss.ui.message.activity.FaceAlarmActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlarmDetailTest extends MessageTestCase {

    /** Lists the alarm, then lets the platform's record change, taps the row and returns the screen it starts. */
    private Intent tapRow(JsonObject alarm, String field, String before, String after) {
        JsonObject biz = new JsonObject();
        biz.addProperty(field, before);
        // Gson's `add` keeps this same object inside the alarm, so the later `addProperty` calls
        // change what the platform serves from then on.
        alarm.add("biz_map", biz);
        openCentre();
        RecyclerView rv = list();
        waitForRows(rv, 1);
        biz.addProperty(field, after);
        rowText(rv, 0, R.id.tv_camera_name);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returns the intent of the next started screen, or null if the tap started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A dictionary entry of the platform (level 2 names it by "name"). */
    private void dictionary(String typeCode, String code, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("type_code", typeCode);
        d.addProperty("code", code);
        d.addProperty("name", name);
        platform.put("dictionary", d);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCarAlarmOpensTheCarDetailWithTheFetchedAlarm() {
        dictionary("vehicle-type", "K33", "轿车");
        dictionary("vehicle-color", "A", "白色");
        JsonObject car = alarm(5, 2, 385, 0, 1, "卡口一");
        car.addProperty("sub_type_chinese_name", "车辆布控");
        Intent intent = tapRow(car, "plate_no", "京A12345", "京B54321");
        // The vehicle codes are added only after the tap, so only the car screen's own fetch can
        // see them. It then resolves K33 and A through the dictionary records stored above.
        car.getAsJsonObject("biz_map").addProperty("vehicle_name", "K33");
        car.getAsJsonObject("biz_map").addProperty("vehicle_color", "A");
        assertEquals(CarAlarmActivity.class.getName(), intent.getComponent().getClassName());
        // The alarm id travels as a string extra.
        assertEquals("5", intent.getStringExtra("id"));

        CarAlarmActivity screen = Robolectric.buildActivity(CarAlarmActivity.class, intent).setup().get();
        waitUntil("fetched plate", () -> text(screen, R.id.car_num).equals("京B54321"));
        assertEquals("车辆布控", text(screen, R.id.event_type));
        assertEquals("轿车", text(screen, R.id.car_type));
        assertEquals("白色", text(screen, R.id.car_color));
        assertEquals("卡口一", text(screen, R.id.control_location));
    }

    @Test
    public void aCarAlarmOpenedByItsIdAloneShowsTheFetchedAlarm() {
        JsonObject car = alarm(9, 2, 385, 0, 1, "卡口二");
        JsonObject biz = new JsonObject();
        biz.addProperty("plate_no", "京C11111");
        car.add("biz_map", biz);
        // Clears the alarm the class holds statically, so the screen has only the id extra to work
        // from and must fetch the plate.
        CarAlarmActivity.setData(null);
        Intent intent = new Intent(context, CarAlarmActivity.class).putExtra("id", "9");
        CarAlarmActivity screen = Robolectric.buildActivity(CarAlarmActivity.class, intent).setup().get();
        waitUntil("fetched plate", () -> text(screen, R.id.car_num).equals("京C11111"));
    }

    @Test
    public void theCaptureOfAFaceAlarmWithoutAPartPictureOpensTheCapture() {
        JsonObject face = alarm(10, 2, 421, 0, 1, "大厅");
        face.addProperty("pic_address", "http://pic/cap.jpg");
        // The name does not change here; this test is about the capture picture.
        Intent intent = tapRow(face, "name", "张三", "张三");
        FaceAlarmActivity screen = Robolectric.buildActivity(FaceAlarmActivity.class, intent).setup().get();
        waitUntil("fetched person", () -> text(screen, R.id.person_name).equals("张三"));
        screen.findViewById(R.id.capture_pic).performClick();
        // The capture tap starts a screen whose url extra is the alarm's `pic_address`.
        assertEquals("http://pic/cap.jpg", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aFaceAlarmOpensTheFaceDetailWithTheFetchedAlarm() {
        JsonObject face = alarm(6, 2, 421, 0, 1, "大厅");
        Intent intent = tapRow(face, "name", "张三", "李四");
        assertEquals(FaceAlarmActivity.class.getName(), intent.getComponent().getClassName());
        // These fields are added after the tap, so only the fetch can show them: similarity 87
        // becomes the "相似度87%" text, and gender code "2" becomes the female label.
        face.getAsJsonObject("biz_map").addProperty("similarity", 87);
        face.getAsJsonObject("biz_map").addProperty("gender_code", "2");

        FaceAlarmActivity screen = Robolectric.buildActivity(FaceAlarmActivity.class, intent).setup().get();
        waitUntil("fetched person", () -> text(screen, R.id.person_name).equals("李四"));
        assertEquals("相似度87%", text(screen, R.id.text_similar));
        assertEquals("女", text(screen, R.id.control_gender));
        assertEquals("大厅", text(screen, R.id.control_location));
    }

    @Test
    public void otherAlarmsOpenTheirWebDetailPage() {
        JsonObject video = alarm(7, 2, 30, 0, 1, "球机");
        Intent intent = tapRow(video, "name", "", "");
        assertEquals(UnisWebActivity.class.getName(), intent.getComponent().getClassName());
        // The url is the video alarm detail page with the alarm id 7, sub type 30 and the
        // signed-in user's fields as query parameters.
        assertEquals(WebUrlConstant.getVideoAlarmDetail() + "?id=7&subTypeId=30&userId=1&userCode=admin"
                + "&userName=管理员&isDeployVMS=0&outer=0", intent.getStringExtra("url"));
    }

    @Test
    public void anOlderPlatformIsServedOnTheUssPaths() {
        // With the alarm service reported at level 0, the sub type name and the detail must still
        // come through. Exactly one request to the USS type path is expected.
        apiLevels("app-ams", 0);
        JsonObject face = alarm(8, 2, 421, 0, 1, "侧门");
        Intent intent = tapRow(face, "name", "赵六", "钱七");
        assertEquals("人脸布控", rowText(list(), 0, R.id.tv_sub_type));
        FaceAlarmActivity screen = Robolectric.buildActivity(FaceAlarmActivity.class, intent).setup().get();
        waitUntil("fetched person", () -> text(screen, R.id.person_name).equals("钱七"));
        assertEquals(1, platform.requests("GET", "/api/uss/v1/ams/type/2").size());
    }
}
