package com.calvora.uss.ui.more.settings.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import com.calvora.uss.ui.map.MapActivity;
import com.calvora.uss.ui.more.PlatformConfigActivity;
import com.calvora.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapSettingActivityTest extends AppTestCase {

    /** Job 5: a fixed dark map is stored and the next map starts dark; the offline map entry opens its screen. */
    @Test
    public void fixedDarkMapIsStoredAndAppliedOnTheNextMap() throws Exception {
        resetSingletons("com.calvora.framework.map.MapHelper");
        signIn("VMSVM-FUN-AUTH");
        MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        View typeRow = settings.findViewById(R.id.rl_map_type);
        assertEquals(View.GONE, typeRow.getVisibility());
        ((Switch) settings.findViewById(R.id.sw_theme)).setChecked(false);
        assertEquals(View.VISIBLE, typeRow.getVisibility());
        assertFalse(PreferencesUtils.getBoolean(context, "amap_type_follow_theme", true));

        typeRow.performClick();
        idle();
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("BottomChooseMapTypeFragment");
        sheet.getDialog().findViewById(R.id.tv_peony_map).performClick();
        idle();
        assertEquals("深色地图", ((TextView) settings.findViewById(R.id.tv_map_color)).getText().toString());
        assertEquals(1, PreferencesUtils.getInt(context, "amap_theme_mode", 0));

        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("model", 3)).setup().get();
        assertEquals(AMap.MAP_TYPE_NIGHT, ((TextureMapView) map.findViewById(R.id.mapView)).getMap().getMapType());

        PlatformConfigActivity platform = Robolectric.buildActivity(PlatformConfigActivity.class).setup().get();
        platform.findViewById(R.id.rl_offline_map_manage).performClick();
        assertEquals(OfflineMapActivity.class.getName(), shadowOf(platform).getNextStartedActivity().getComponent().getClassName());
    }
}
