/*
 * Checks the map settings screen. Turning off the follow-theme switch reveals the map type row, a
 * type picked in its bottom sheet is stored in preferences, and MainActivity's map tab applies it
 * when it resumes. A second test keeps the sheet open across a recreation. A third follows the
 * platform screen's offline map entry to the map SDK's own screen.
 */
package com.calvora.uss.ui.more.settings.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.more.PlatformConfigActivity;
import com.calvora.utils.PreferencesUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MapSettingActivityTest extends AppTestCase {

    /** From the map tab's gear, a fixed dark map is stored and applied when the map shows again. */
    @Test
    public void fixedDarkMapIsStoredAndAppliedToTheMapTab() throws Exception {
        // Resets the MapHelper singleton by name so the map tab is built fresh for this test.
        resetSingletons("com.calvora.framework.map.MapHelper");
        signIn("VMSVM-FUN-AUTH");
        // Location and storage permissions are granted up front so the map tab opens without a
        // permission request.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Selects the map item directly through the navigation listener.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_map));
        idle();
        // This same AMap object is checked again at the end, after the tab resumes.
        AMap map = ((TextureMapView) main.findViewById(R.id.mapView)).getMap();
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
        main.findViewById(R.id.img_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapSettingActivity.class.getName(), intent.getComponent().getClassName());

        MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class, intent).setup().get();
        View typeRow = settings.findViewById(R.id.rl_map_type);
        // While the map follows the theme the type row is hidden. Unchecking the switch shows it
        // and stores false.
        assertEquals(View.GONE, typeRow.getVisibility());
        ((Switch) settings.findViewById(R.id.sw_theme)).setChecked(false);
        assertEquals(View.VISIBLE, typeRow.getVisibility());
        assertFalse(PreferencesUtils.getBoolean(context, "amap_type_follow_theme", true));
        typeRow.performClick();
        idle();
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("BottomChooseMapTypeFragment");
        // Picking the dark map updates the label and stores mode 1.
        sheet.getDialog().findViewById(R.id.tv_peony_map).performClick();
        idle();
        assertEquals("深色地图", ((TextView) settings.findViewById(R.id.tv_map_color)).getText().toString());
        assertEquals(1, PreferencesUtils.getInt(context, "amap_theme_mode", 0));

        // Pausing and resuming MainActivity makes the map tab read the stored mode and switch the
        // same map to the night type.
        controller.pause().resume();
        assertEquals(AMap.MAP_TYPE_NIGHT, map.getMapType());
    }

    /** A type chosen in the sheet after the screen was recreated (rotation) is still stored and shown. */
    @Test
    public void typeChosenAfterRecreationIsStored() {
        // Follow-theme off and mode 1 are stored first, so the type row is visible and the dark
        // map is the current choice.
        PreferencesUtils.saveBoolean(context, "amap_type_follow_theme", false);
        PreferencesUtils.saveInt(context, "amap_theme_mode", 1);
        ActivityController<MapSettingActivity> controller = Robolectric.buildActivity(MapSettingActivity.class).setup();
        controller.get().findViewById(R.id.rl_map_type).performClick();
        idle();
        // Recreating with the sheet open restores the sheet in the new activity's fragment
        // manager, so afterwards it is looked up from controller.get().
        controller.recreate();
        idle();
        MapSettingActivity settings = controller.get();
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("BottomChooseMapTypeFragment");
        sheet.getDialog().findViewById(R.id.tv_normal_map).performClick();
        idle();
        assertEquals("标准地图", ((TextView) settings.findViewById(R.id.tv_map_color)).getText().toString());
        // The choice lands in the recreated screen: the label reads 标准地图 and mode 0 is stored.
        assertEquals(0, PreferencesUtils.getInt(context, "amap_theme_mode", 1));
    }

    /** The platform screen's offline map entry opens the map SDK's offline map screen. */
    @Test
    public void offlineMapEntryOpensTheSdkScreen() {
        // No sign-in is needed for the offline entry to start the SDK's OfflineMapActivity.
        PlatformConfigActivity platformConfig = Robolectric.buildActivity(PlatformConfigActivity.class).setup().get();
        platformConfig.findViewById(R.id.rl_offline_map_manage).performClick();
        assertEquals(OfflineMapActivity.class.getName(),
                shadowOf(platformConfig).getNextStartedActivity().getComponent().getClassName());
    }
}
