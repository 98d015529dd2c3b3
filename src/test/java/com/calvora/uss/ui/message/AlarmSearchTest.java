/*
 * Tests the search screen opened from the message tab's search icon. Typing a keyword and choosing
 * filter rows narrows the results from the alarm page endpoint, and the clear icon empties the
 * keyword. The second test makes the platform refuse the device alarm sub-type config and checks
 * which type the type bar's rows then select.
 */
package com.calvora.uss.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.message.extension.AlarmMessageInfosExtension;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.platform.Reply;

public class AlarmSearchTest extends MessageTestCase {

    /** The search icon of the message tab's toolbar. */
    private AlarmMessageSearchActivity tapSearch() {
        activity.findViewById(R.id.img_search).performClick();
        // The click only records the intended start, so the search activity is built from that
        // recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(AlarmMessageSearchActivity.class, intent).setup().get();
    }

    @Test
    public void keywordAndFiltersSearchTheAlarms() {
        // Two device names contain the keyword. Newest first, alarm 2 (2 minutes ago) comes before
        // alarm 1 (3 minutes ago), so row 0 is alarm 2.
        alarm(1, 1, 30, 0, 3, "东门摄像机");
        alarm(2, 2, 421, 1, 2, "东门人脸");
        alarm(3, 2, 421, 0, 1, "西门人脸");
        openCentre();
        waitForRows(list(), 3);
        AlarmMessageSearchActivity search = tapSearch();
        RecyclerView rv = search.findViewById(R.id.rv_result_list);
        View clear = search.findViewById(R.id.iv_clear);

        ((EditText) search.findViewById(R.id.et_keyword)).setText("东门");
        waitForRows(rv, 2);
        assertEquals("东门人脸", rowText(rv, 0, R.id.tv_camera_name));
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Status row 2 keeps only alarm 2, whose status is 1. The second recorded page request
        // carries the keyword as device_name.
        choose(search.getWindow().getDecorView(), R.id.ll_bar_filter_status_type, 2);
        waitForRows(rv, 1);
        assertEquals("已处理", rowText(rv, 0, R.id.tv_state));
        assertEquals("东门", platform.requests("POST", PAGE).get(1).param("device_name"));

        // After the clear, the icon hides and the adapter holds a single row.
        clear.performClick();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void withoutDevicesTheTypeRowsStillSendTheirOwnType() {
        // Only the VMS-PU-ALARM source type gets an error reply; for any other sourceType the
        // lambda returns null.
        platform.route("GET", "/api/biz-scene/v1/alarm/type/config/sourceType",
                r -> "VMS-PU-ALARM".equals(r.param("sourceType")) ? Reply.error("500", "设备报警未部署") : null);
        alarm(1, 2, 421, 0, 1, "门口");
        alarm(2, 3, 1, 0, 2, "门口防区");
        openCentre();
        // openCentre accepts this flag in place of device sub-types, and the wait here makes sure
        // the refusal was taken in.
        waitUntil("no device alarms", () -> AlarmMessageInfosExtension.HaveNoDevices);
        AlarmMessageSearchActivity search = tapSearch();
        RecyclerView rv = search.findViewById(R.id.rv_result_list);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("门口");
        waitForRows(rv, 2);
        // With device types absent from the bar, type row 2 keeps the type-3 alarm. In the list
        // test, the same row kept the type-2 alarms.
        choose(search.getWindow().getDecorView(), R.id.ll_bar_filter_type, 2);
        waitForRows(rv, 1);
        assertEquals("报警输入通道", rowText(rv, 0, R.id.tv_type));
    }
}
