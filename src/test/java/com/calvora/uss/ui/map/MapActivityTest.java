/*
 * Checks how MapActivity shows one device passed in its starting intent: a single marker with its
 * info window, the camera centred on it, and a map type chosen from saved preferences. Each test
 * first resets the map helper singleton and signs in, then `open` builds a fresh activity from
 * position, model, online flag and name extras.
 */
package com.calvora.uss.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.utils.GPSUtil;
import com.calvora.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MapActivityTest extends AppTestCase {

    @Before
    public void fresh() throws Exception {
        resetSingletons("com.calvora.framework.map.MapHelper");
        signIn("VMSVM-FUN-AUTH");
    }

    private MapActivity open(boolean online) {
        Intent intent = new Intent(context, MapActivity.class)
                .putExtra("lat", 30.5).putExtra("lon", 114.3).putExtra("model", 1).putExtra("is_online", online)
                .putExtra("device_name", "卡口一号").putExtra("channel_name", "东向车道").putExtra("channel_type_name", "卡口");
        // `setup()` runs create, start and resume, and the following idle runs work those steps
        // posted before the assertions look at the map.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The device's marker at its GPS position shown in map coordinates, with its info window open. */
    @Test
    public void showsTheDeviceWithItsInfoWindow() {
        MapActivity activity = open(true);
        TextureMapView mapView = activity.findViewById(R.id.mapView);
        List<Marker> markers = mapView.getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        LatLng shown = markers.get(0).getPosition();
        LatLng gps = GPSUtil.gcj_To_Gps84(shown.latitude, shown.longitude);
        // The marker must sit more than 1e-3 degrees east or west of the raw longitude, so the map
        // shows a shifted position; converting it back must land within 1e-4 of the extras.
        assertTrue(Math.abs(shown.longitude - 114.3) > 1e-3);
        assertEquals(30.5, gps.latitude, 1e-4);
        assertEquals(114.3, gps.longitude, 1e-4);
        // The camera centres on the marker itself, not on the raw extras, at zoom 12.
        assertEquals(shown, mapView.getMap().getCameraPosition().target);
        assertEquals(12f, mapView.getMap().getCameraPosition().zoom, 0);
        assertTrue(markers.get(0).isInfoWindowShown());
        assertEquals("东向车道", ((TextView) mapView.findViewById(R.id.title)).getText().toString());
        assertEquals("卡口", ((TextView) mapView.findViewById(R.id.snippet)).getText().toString());
        assertEquals(AMap.MAP_TYPE_NORMAL, mapView.getMap().getMapType());
    }

    /** The map type follows the app theme unless the map settings fixed one. */
    @Test
    public void mapTypeComesFromTheSettings() {
        // Theme mode 2 alone gives the night map.
        PreferencesUtils.saveInt(context, "theme_mode", 2);
        assertEquals(AMap.MAP_TYPE_NIGHT, ((TextureMapView) open(false).findViewById(R.id.mapView)).getMap().getMapType());
        // With the follow flag set to false, the normal map comes back even though theme mode 2 is
        // still saved; each `open` builds a new activity that reads the preferences again.
        PreferencesUtils.saveBoolean(context, "amap_type_follow_theme", false);
        assertEquals(AMap.MAP_TYPE_NORMAL, ((TextureMapView) open(false).findViewById(R.id.mapView)).getMap().getMapType());
    }
}
