/*
 * Checks that starting the main screen with the access-control licence caches three filter lists
 * in preferences: event types, departments and areas. Each department or area value is its
 * slash-joined path from the root. Without that licence the lists are neither requested nor
 * cached. The seed gives one event type and two organization trees, each a root with one child,
 * and the test reads the cached JSON back through PreferencesUtils.getList.
 */
package com.calvora.uss.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventTypeResponse;
import com.calvora.utils.PreferencesUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import standin.platform.PlatformRequest;

/**
 * The filter lists (event types, departments and areas with their paths) cached when the main screen
 * starts, only with access control licensed.
 */
public class EntranceFilterListsTest extends EntranceTestCase {

    private static final String TYPES = "/api/uss/v1/egs/event/log/type/event";

    @Before
    public void seed() {
        // Type 1 organizations end up in the department list and type 0 in the area list, as the
        // assertions show. Each tree is a root plus one child linked by org_parent_index, so index
        // 1 of each cached list is the child with its full path.
        platform.loadJson("{entrance_event_types:[{key:'1',value:'刷卡开门'}],organizations:["
                + "{org_index:'1',org_name:'公司',type:1},{org_index:'11',org_name:'一队',org_parent_index:'1',type:1},"
                + "{org_index:'2',org_name:'园区',type:0},{org_index:'21',org_name:'一号楼',org_parent_index:'2',type:0}]}");
    }

    @Test
    public void typesDepartmentsAndAreasAreCachedWithTheirPaths() {
        signIn("USSEGS-FUN-AUTH");
        openTab();
        filterListsCached();
        // The area list is awaited on its own because filterListsCached waits only for the
        // department and event-type lists.
        waitUntil("areas", () -> !PreferencesUtils.getString(context, "entrance_area_list", "").isEmpty());

        List<EntranceEventTypeResponse> types = PreferencesUtils.getList(context, "entrance_event_type_list",
                new TypeToken<List<EntranceEventTypeResponse>>() {}.getType());
        assertEquals("刷卡开门", types.get(0).getValue());
        assertEquals("公司/一队", values("entrance_department_list").get(1).getValue());
        assertEquals("园区/一号楼", values("entrance_area_list").get(1).getValue());
        // Each path request carries the keys of every node in its tree: type 1 asks for 1 and 11,
        // any other type (0 here) for 2 and 21.
        for (PlatformRequest r : platform.requests("GET", "/api/infra-uuv/v0.1/organizations/tree/path")) {
            assertEquals("1".equals(r.param("type")) ? "1,11" : "2,21", r.param("key_field_values"));
        }
    }

    @Test
    public void withoutTheAccessControlLicenceNothingIsAsked() throws Exception {
        signIn("USSBase-FUN-AUTH");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the checkpoint lists are asked for on the same start thread, after the access-control ones would be
        waitUntil("checkpoint lists", () -> !platform.requests("GET", "/api/uss/v1/ils/illegal/dict/alarm_type").isEmpty());
        // The pause gives a late access-control request time to arrive before its absence is
        // asserted.
        Thread.sleep(200);
        assertTrue(platform.requests("GET", TYPES).isEmpty());
        assertTrue(PreferencesUtils.getString(context, "entrance_event_type_list", "").isEmpty());
    }

    /**
     * Reads a cached department or area list back as typed path objects.
     */
    private List<EntranceDepartmentTreePathResponse> values(String key) {
        return PreferencesUtils.getList(context, key, new TypeToken<List<EntranceDepartmentTreePathResponse>>() {}.getType());
    }
}
