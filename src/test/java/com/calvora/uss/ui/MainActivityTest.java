package com.calvora.uss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvora.uss.R;
import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.car.CarCheckFragment;
import com.calvora.uss.ui.entrance.EntranceSystemFragment;
import com.calvora.uss.ui.illegal.IllegalSystemFragment;
import com.calvora.uss.ui.map.MapFragment;
import com.calvora.uss.ui.message.MessageCenterFragment;
import com.calvora.uss.ui.more.MoreFragment;
import com.calvora.uss.ui.more.image.ImgManageActivity;
import com.calvora.uss.ui.more.settings.SettingsActivity;
import com.calvora.uss.ui.user.LoginActivity;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.uss.ui.video.ChannelListManager;
import com.calvora.uss.ui.video.monitor.MonitorFragment;
import com.calvora.uss.ui.video.playback.PlayBackFragment;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.utils.PreferencesUtils;
import com.garroto.vmssdk.VmsStandIn;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen behind the licence: tabs, dictionaries, More page, logout, forced logout, reconnect, push. */
public class MainActivityTest extends AppTestCase {

    /**
     * These four module names make all eight drawer items visible. The video one also makes signIn
     * open a video platform session.
     */
    private static final String ALL = "VMSVM-FUN-AUTH,USSEGS-FUN-AUTH,VIID-CAR,USSBase-FUN-AUTH";

    private MainActivity start(String... modules) {
        // Runs before the build, so the activity reads the saved user and module list when it is
        // created.
        signIn(modules);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Keeps menu order, so the assertions also check the order of the items.
     */
    private static List<String> visibleItems(MainActivity main) {
        Menu menu = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * Fails if more than one page in the content area is not hidden, and returns null when none is
     * shown.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_layout && !f.isHidden()) {
                assertNull("one page at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    private static ConfirmDialog confirmDialog(androidx.fragment.app.FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof ConfirmDialog) {
                return (ConfirmDialog) f;
            }
        }
        return null;
    }

    /**
     * Robolectric removes the intent it returns, so successive calls see successive starts, and
     * null means nothing more was started.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void drawerShowsTheLicensedModulesAndOpensTheDefaultTab() throws Exception {
        MainActivity main = start(ALL.split(","));
        assertEquals(Arrays.asList("实时视频", "录像回放", "门禁系统", "车辆查询", "报警系统", "电子地图", "卡口应用", "个人中心"),
                visibleItems(main));
        assertEquals("实时视频", title(main));

        // an expired video licence shows nothing of it; a future date still counts
        resetSingletons("com.calvora.uss.base.LicenseManager");
        // One entry has a past expiry date and one a future date. Only three items remain, and the
        // first of them becomes the default tab.
        PreferencesUtils.saveString(context, "module_list", "[{\"name\":\"VMSVM-FUN-AUTH\",\"expiredate\":\"2020-01-01 00:00:00\"},"
                + "{\"name\":\"USSEGS-FUN-AUTH\",\"expiredate\":\"2099-01-01 00:00:00\"}]");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("门禁系统", "报警系统", "个人中心"), visibleItems(main));
        assertEquals("门禁系统", title(main));

        // alarms and More always show; alarms are then the default
        resetSingletons("com.calvora.uss.base.LicenseManager");
        // An empty module list still leaves two items, and the first of them becomes the default.
        grantModules();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("报警系统", "个人中心"), visibleItems(main));
        assertEquals("报警系统", title(main));
    }

    @Test
    public void eachVisibleItemShowsItsPageTitleAndIcons() {
        MainActivity main = start(ALL.split(","));
        // Columns are menu id, toolbar title, page class, whether the search icon shows, and
        // whether the settings icon shows. The default tab comes last, so it is checked after
        // switching back from another page.
        Object[][] pages = {
                {R.id.nav_playback, "录像回放", PlayBackFragment.class, false, true},
                {R.id.nav_entrance, "门禁系统", EntranceSystemFragment.class, false, false},
                {R.id.nav_car, "车辆查询", CarCheckFragment.class, false, false},
                {R.id.nav_message, "报警系统", MessageCenterFragment.class, true, false},
                {R.id.nav_map, "电子地图", MapFragment.class, false, true},
                {R.id.nav_illegal, "卡口应用", IllegalSystemFragment.class, false, false},
                {R.id.nav_more, "个人中心", MoreFragment.class, false, false},
                {R.id.nav_realtime, "实时视频", MonitorFragment.class, false, true},
        };
        Menu menu = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (Object[] page : pages) {
            MenuItem item = menu.findItem((Integer) page[0]);
            // Calls the listener directly instead of opening the drawer. The idle then runs the
            // page switch, which the paused looper would otherwise hold.
            main.onNavigationItemSelected(item);
            idle();
            assertEquals(page[1], title(main));
            assertEquals(page[2], shown(main).getClass());
            assertEquals(page[1] + " search", page[3], main.findViewById(R.id.img_search).getVisibility() == View.VISIBLE);
            assertEquals(page[1] + " setting", page[4], main.findViewById(R.id.img_setting).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void startupDictionariesAreFetchedAndCached() {
        // Stores the app-ams level as the version query at login would, before the activity
        // starts.
        apiLevels("app-ams", 2);
        for (String[] d : new String[][]{{"vehicle-type", "K33", "警用轿车"}, {"vehicle-color", "A", "白"}}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type_code", d[0]);
            entry.addProperty("code", d[1]);
            entry.addProperty("key", d[1]);
            entry.addProperty("value", d[2]);
            entry.addProperty("name", d[2]);
            platform.put("dictionary", entry);
        }
        VmsStandIn.addNode(null, "全部");
        start(ALL.split(","));
        waitUntil("car types and colours", () -> PrefUtil.getCarName() != null && PrefUtil.getCarColorName() != null);
        assertEquals("警用轿车", PrefUtil.getCarName().get(0).getValue());
        assertEquals("白", PrefUtil.getCarColorName().get(0).getValue());
        waitUntil("alarm sub types", () -> !platform.requests("GET", "/api/biz-scene/v1/alarm/type/config/sourceType").isEmpty());
        waitUntil("channel tree", () -> ChannelListManager.getInstance().getRootNode() != null);
    }

    @Test
    public void morePageShowsTheUserOpensItsEntriesAndLogsOut() {
        apiLevels("app-ams", 2);
        MainActivity main = start(ALL.split(","));
        waitUntil("push registration", () -> PushStandIn.deliverClientId(context, "cid-1"));
        waitUntil("client id saved", () -> !platform.records("push_users").isEmpty());

        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_more));
        idle();
        View more = shown(main).getView();
        assertEquals("管理员", ((TextView) more.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("指挥中心", ((TextView) more.findViewById(R.id.tv_user_info)).getText().toString());
        more.findViewById(R.id.ll_img_manage).performClick();
        // The click starts the screen at once, so no idle is needed before reading the intent.
        assertEquals(ImgManageActivity.class.getName(), next(main));
        more.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), next(main));

        more.findViewById(R.id.tv_logout).performClick();
        idle();
        // The logout confirmation lives in the shown page's child fragment manager, not the
        // activity's.
        ConfirmDialog dialog = confirmDialog(shown(main).getChildFragmentManager());
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        waitUntil("login screen", main::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(main));
        // With app-ams at level 2, the delete request found under this path carries the biz-scene
        // alarm path as its rawPath.
        assertEquals("/api/biz-scene/v1/alarm/app/push/user/delete",
                platform.requests("POST", "/api/uss/v1/ams/app/push/user/delete").get(0).rawPath);
        // Logout also removes the push record, ends the video session and clears the saved user.
        assertTrue(platform.records("push_users").isEmpty());
        assertNull(VmsStandIn.session());
        assertNull(PreferencesUtils.getObject(context, "user", new TypeToken<Object>() { }.getType()));
    }

    @Test
    public void pushClientIdIsSavedAtThePathOfTheAlarmLevel() {
        // At app-ams level 1, the save goes to the ams path instead, as the record's path field
        // shows.
        apiLevels("app-ams", 1);
        start(ALL.split(","));
        waitUntil("push registration", () -> PushStandIn.deliverClientId(context, "cid-2"));
        waitUntil("client id saved", () -> !platform.records("push_users").isEmpty());
        JsonObject saved = platform.records("push_users").get(0);
        assertEquals("/api/biz-scene/v1/ams/app/push/user/save", saved.get("path").getAsString());
        assertEquals("cid-2", saved.get("client_id").getAsString());
        assertEquals("1", saved.get("user_id").getAsString());
        assertEquals("cid-2", UserManager.getInstance().getPushClientId());
    }

    @Test
    public void kickedFromTheVideoPlatformLogsOutWithTheReason() {
        MainActivity main = start(ALL.split(","));
        // A kick notification with this reason code ends on the login screen with the toast
        // asserted below.
        VmsStandIn.sendNotify("E_CU_Kicked", "Kick_reason", "1002");
        waitUntil("login screen", main::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(main));
        assertEquals("用户被锁定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKickRightAfterANetworkAlertStillLogsOut() {
        MainActivity main = start(ALL.split(","));
        VmsStandIn.intercept(false);
        waitUntil("network alert", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        VmsStandIn.sendNotify("E_CU_Kicked", "Kick_reason", "1002");
        waitUntil("login screen", main::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    @Test
    public void networkLossOffersReconnectOrLoginAgain() {
        MainActivity main = start(ALL.split(","));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        // A null active network together with the connectivity broadcast makes the app see the
        // network as lost. The idle delivers the broadcast.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        ConfirmDialog dialog = confirmDialog(main.getSupportFragmentManager());
        assertEquals("检测到性能不足或网络异常",
                ((TextView) dialog.getDialog().findViewById(R.id.tv_message)).getText().toString());

        // The positive button reconnects. Success shows a toast, removes the dialog and leaves a
        // video session.
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        waitUntil("reconnected", () -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(confirmDialog(main.getSupportFragmentManager()));
        assertTrue(VmsStandIn.session() != null);

        // The network is still null, so a second broadcast brings the dialog back, and its
        // negative button leads to the login screen.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        confirmDialog(main.getSupportFragmentManager()).getDialog().findViewById(R.id.tv_negative).performClick();
        waitUntil("login screen", main::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // No modules are granted, because only the back handling is under test.
        MainActivity main = start();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The paused looper's clock has not moved since the first press, so this press falls
        // inside the two-second window and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
