/*
 * Drives the alarm centre's list through the MessageTestCase helpers. Alarms go onto the test
 * platform, the centre opens, and the checks read row text and the page requests the platform
 * recorded.
 */
package com.calvora.uss.ui.message;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;

import org.junit.Test;

import standin.platform.PlatformRequest;

public class AlarmListTest extends MessageTestCase {

    @Test
    public void listsNewestFirstLoadsMoreAtTheEndAndRefreshesOnPull() {
        // Alarm i is reported 100 - i minutes ago, so alarm 12 (88 minutes) is the newest and
        // alarm 1 (99 minutes) the oldest.
        for (int i = 1; i <= 12; i++) {
            alarm(i, 1, 30, 0, 100 - i, "设备" + i);
        }
        openCentre();
        RecyclerView rv = list();
        waitForRows(rv, 10);
        assertEquals("设备12", rowText(rv, 0, R.id.tv_camera_name));
        assertEquals("设备离线", rowText(rv, 0, R.id.tv_sub_type));

        scrollToEnd(rv);
        waitForRows(rv, 12);
        assertEquals("设备1", rowText(rv, 11, R.id.tv_camera_name));
        // The first page held alarms 12 down to 3, so the second request continues from id 3.
        assertEquals("3", platform.requests("POST", PAGE).get(1).param("last_id"));
        scrollToEnd(rv);
        assertEquals("我是有底线的", rowText(rv, 12, R.id.foot_view_item_tv));
        // The second scroll shows the footer after the twelve alarms and sends no third request.
        assertEquals(2, platform.requests("POST", PAGE).size());

        alarm(13, 2, 421, 0, 1, "新设备");
        pullDown(centre.findViewById(R.id.refresh_layout));
        // The pull reloads from the first page: ten alarms plus the footer make 11 rows.
        waitUntil("refreshed", () -> platform.requests("POST", PAGE).size() == 3 && rv.getAdapter().getItemCount() == 11);
        assertEquals("新设备", rowText(rv, 0, R.id.tv_camera_name));
        assertEquals("视频通道", rowText(rv, 0, R.id.tv_type));
    }

    @Test
    public void theFourFilterBarsNarrowTheList() {
        // Alarms 2 to 4 are type 2. Alarm 3 has status 1, and alarm 4 is a day (1440 minutes) old.
        alarm(1, 1, 30, 0, 1, "设备离线");
        alarm(2, 2, 421, 0, 2, "人脸");
        alarm(3, 2, 385, 1, 1, "车辆已处理");
        alarm(4, 2, 399, 0, 60 * 24, "昨天车辆");
        openCentre();
        RecyclerView rv = list();
        waitForRows(rv, 4);

        choose(centre, R.id.ll_bar_filter_type, 2);
        waitForRows(rv, 3);
        // Sub-type row 1 drops alarm 2 (sub-type 421). The time row then drops the day-old alarm
        // 4.
        choose(centre, R.id.ll_bar_filter_sub_type, 1);
        waitForRows(rv, 2);
        choose(centre, R.id.ll_bar_filter_time_type, 1);
        waitForRows(rv, 1);
        assertEquals("车辆已处理", rowText(rv, 0, R.id.tv_camera_name));
        choose(centre, R.id.ll_bar_filter_status_type, 1);
        // The status row leaves no alarm. The only row then has view type 3, not the 0 that
        // waitForRows expects.
        waitUntil("nothing left", () -> rv.getAdapter().getItemCount() == 1 && rv.getAdapter().getItemViewType(0) == 3);

        // Index 4 is the fifth request: the opening load plus one for each of the four filter
        // choices.
        PlatformRequest last = platform.requests("POST", PAGE).get(4);
        assertEquals("2", last.param("alarm_types"));
        assertEquals(21, last.param("alarm_type_subs").split(",").length);
        assertEquals("0", last.param("status"));
    }
}
