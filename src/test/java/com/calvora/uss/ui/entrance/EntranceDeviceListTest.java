/*
 * Twenty-five doors are seeded, every fifth at status 0 and the rest at 4, so paging, the status
 * filter and the search have countable results. Shared tab helpers open the access-control page,
 * scroll, pick filter options and read the last request. Item counts include one footer row, so 10
 * rows show as 11. Requests are counted per path to check that load-more stops at the end, retries
 * a failed page and restarts from page 1 when the tab resumes.
 */
package com.calvora.uss.ui.entrance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.entrance.device.EntranceDeviceInfoActivity;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.platform.Reply;

/**
 * The door list of the access-control tab (API level 0, and 2 for the newest path), 10 a page with load-more, narrowed by the status filter and the
 * name search; a row opens the door's details.
 */
public class EntranceDeviceListTest extends EntranceTestCase {

    @Before
    public void seed() {
        signIn("USSEGS-FUN-AUTH");
        StringBuilder doors = new StringBuilder("{entrance_devices:[");
        // Doors 5, 10, 15, 20 and 25 get status 0; names run from 门1 to 门25.
        for (int i = 1; i <= 25; i++) {
            doors.append(i > 1 ? "," : "").append("{id:").append(i).append(",guard_name:'门").append(i)
                    .append("',guard_status:").append(i % 5 == 0 ? 0 : 4).append("}");
        }
        platform.loadJson(doors.append("]}").toString());
    }

    @Test
    public void pagesOfTenLoadMoreUntilTheLastAndFiltersNarrow() {
        FragmentActivity main = openTab();
        View a = page(main, 0);
        RecyclerView list = a.findViewById(R.id.rv_entrance);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 21);
        scrollToEnd(list);
        // The third page holds the last 5 doors: 25 rows plus the footer.
        waitUntil("page 3", () -> list.getAdapter().getItemCount() == 26);
        scrollToEnd(list);
        assertEquals("我是有底线的", footer(list));
        // The extra scroll after the last page sends no fourth request.
        assertEquals(3, platform.requests("GET", "/api/uss/v1/egs/dev/control/page").size());

        a.findViewById(R.id.ll_entrance_status).performClick();
        choose(6);
        // The 5 doors at status 0 plus the footer.
        waitUntil("offline doors", () -> list.getAdapter().getItemCount() == 6);
        assertEquals(0xFF28AFFD, ((TextView) a.findViewById(R.id.tv_entrance_status)).getCurrentTextColor());
        assertEquals("0", last("/api/uss/v1/egs/dev/control/page").param("guardStatus"));

        ((EditText) a.findViewById(R.id.et__entrance_search)).setText("门1");
        a.findViewById(R.id.img_search).performClick();
        // The status filter still applies: of the status-0 doors only 门10 and 门15 contain 门1,
        // giving 2 rows plus the footer.
        waitUntil("searched", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("门1", last("/api/uss/v1/egs/dev/control/page").param("guardName"));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        AtomicBoolean failed = new AtomicBoolean();
        // Only the first page-2 request gets a 500; returning null lets every later request fall
        // through to the normal platform answer.
        platform.route("GET", "/api/uss/v1/egs/dev/control/page",
                r -> "2".equals(r.param("pageNo")) && !failed.getAndSet(true) ? Reply.text(500, "down") : null);
        FragmentActivity main = openTab();
        RecyclerView list = page(main, 0).findViewById(R.id.rv_entrance);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 11);
        // Earlier toasts are cleared so that the wait below sees only the failure toast.
        ShadowToast.reset();
        scrollToEnd(list);
        waitUntil("page 2 failed", () -> ShadowToast.getTextOfLatestToast() != null);
        // Scrolling back to the top first makes the next scroll to the end a fresh trigger for
        // load-more.
        list.scrollToPosition(0);
        idle();
        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 21);
        // The retry asks for page 2 again instead of moving on to page 3.
        assertEquals("2", last("/api/uss/v1/egs/dev/control/page").param("pageNo"));
    }

    @Test
    public void aRowOpensItsDoorWithTheStandInsStateAndComingBackDoesNotRepeatRows() {
        FragmentActivity main = openTab();
        View a = page(main, 0);
        RecyclerView list = a.findViewById(R.id.rv_entrance);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 11);
        // Position 1 is door 2; at the default level the tap asks the platform for the door's
        // status before opening the details.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent door = started(main, EntranceDeviceInfoActivity.class);
        assertEquals("门2", ((EntranceControlListResponse.ElementsBean) door.getSerializableExtra("info")).getGuard_name());
        assertEquals(4, door.getIntExtra("status", -1));
        assertEquals("2", last("/api/uss/v1/egs/dev/control/status").param("id"));

        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 21);
        // Pausing and resuming the tab reloads from page 1: the list drops back to 11 items
        // instead of adding rows onto the 21 already shown.
        tab.pause().resume();
        waitUntil("reloaded", () -> platform.requests("GET", "/api/uss/v1/egs/dev/control/page").size() == 3);
        waitUntil("first page again", () -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void atLevelTwoTheNewestPageIsAskedAndARowOpensWithItsListedState() {
        apiLevels("app-egs", 2);
        FragmentActivity main = openTab();
        RecyclerView list = page(main, 0).findViewById(R.id.rv_entrance);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 11);
        // Level 2 fetches the list from the newer guard page path.
        assertEquals(1, platform.requests("GET", "/api/mg/v3/egs/guard/page").size());
        list.scrollToPosition(4);
        idle();
        // Position 4 is door 5, at status 0; its listed status is passed on without a separate
        // status request.
        list.getLayoutManager().findViewByPosition(4).performClick();
        assertEquals(0, started(main, EntranceDeviceInfoActivity.class).getIntExtra("status", -1));
        assertEquals(0, platform.requests("GET", "/api/uss/v1/egs/dev/control/status").size());
    }
}
