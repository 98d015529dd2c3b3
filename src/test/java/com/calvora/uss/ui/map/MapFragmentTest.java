/*
 * Drives the map tab of MainActivity against records loaded into the test platform. `map_apps` or
 * `map_areas` give the region the camera starts at, `map_channels` gives the devices, and the
 * cluster overlay turns the devices in the visible bounds into markers grouped by zoom. Tapping a
 * marker opens a bottom sheet whose live and playback buttons either start a video screen or show
 * a toast saying why not. Every test must call `openMapTab` first, because it sets `host`,
 * `fragment`, `mapView` and `map`, which `clusters`, `move` and `tapDevice` read.
 */
package com.calvora.uss.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.map.cluster.Cluster;
import com.calvora.uss.ui.map.model.MapMarksResponse;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.VmsStandIn;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapFragmentTest extends AppTestCase {

    /**
     * The centre is given longitude first, as strings; the tests expect the camera at `gcj(30.50,
     * 114.30)` at zoom 12.
     */
    private static final String CENTRE = "map_apps:[{code:'map-0001',map_name:'园区',maps:{center:['114.30','30.50'],zoom:12}}]";
    /**
     * B lies 0.0012 degrees from A on both axes: at zoom 12 the two share one cluster, at zoom 17
     * they show apart.
     */
    private static final String A = "{name:'大门',place:'东门',latitude:30.50,longitude:114.30,model:1,is_online:1,dev_ape_id:'P1',idx:0}";
    private static final String B = "{name:'侧门',latitude:30.5012,longitude:114.3012,model:2,is_online:1,dev_ape_id:'P2',idx:0}";

    private Activity host;
    private MapFragment fragment;
    private TextureMapView mapView;
    private AMap map;

    @Before
    public void fresh() throws Exception {
        resetSingletons("com.calvora.framework.map.MapHelper", "com.calvora.uss.utils.LocationUtil");
        signIn("VMSVM-FUN-AUTH");
        // Grants location permissions up front so the location test's simulated fix can reach the
        // map.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openMapTab(String records) {
        platform.loadJson(records);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_map));
        idle();
        host = main;
        fragment = (MapFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MapFragment).findFirst().get();
        mapView = fragment.getView().findViewById(R.id.mapView);
        map = mapView.getMap();
        // the cluster overlay is built off the main thread once the map has loaded; only camera stops after that
        // ask for the devices of the view, so the test lets the camera stop where it is until one does
        waitUntil("the map asks for its devices", () -> {
            // Moving to the current target and zoom counts as a camera stop without changing the
            // view; the loop repeats it until the device request shows up.
            move(map.getCameraPosition().target, map.getCameraPosition().zoom);
            idle();
            return !platform.requests("GET", "/api/infra-udm/v0.1/channel/listChannelAndDevice").isEmpty();
        });
    }

    private static LatLng gcj(double lat, double lng) {
        // Converts GPS coordinates into the coordinates the map shows, so expected camera targets
        // can be compared exactly; `gcj(30.50, 114.30)` is where CENTRE puts the camera.
        return new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    /**
     * Gives the sizes of the clusters on screen, sorted, as a string. For example, A and B grouped
     * plus C alone gives "[1, 2]", whatever order the markers come in.
     */
    private String clusters() {
        List<Integer> sizes = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Each on-screen marker carries its Cluster as its object; the cast throws for any
            // marker that does not.
            sizes.add(((Cluster) marker.getObject()).getClusterCount());
        }
        Collections.sort(sizes);
        return sizes.toString();
    }

    private void move(LatLng target, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
    }

    /** Region centre, devices of the visible bounds as markers grouped by zoom, none: no markers. */
    @Test
    public void devicesOfTheVisibleAreaAreClusteredByZoom() {
        // Five records but only three markers' worth: A and B form the cluster of 2 and C stands
        // alone. The far device and the model-4 device do not appear in "[1, 2]".
        openMapTab("{" + CENTRE + ",map_channels:[" + A + "," + B
                + ",{name:'C',latitude:30.53,longitude:114.34,model:3,is_online:0,dev_ape_id:'P3',idx:0}"
                + ",{name:'far',latitude:31.5,longitude:115.5,model:3,is_online:1,dev_ape_id:'P4',idx:0}"
                + ",{name:'other model',latitude:30.5,longitude:114.3,model:4,is_online:1,dev_ape_id:'P5',idx:0}]}");
        waitUntil("markers at the region centre", () -> "[1, 2]".equals(clusters()));
        assertEquals(gcj(30.50, 114.30), map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0);

        // At zoom 17 only A and B remain in view, now as separate markers, so C drops out of the
        // count.
        move(gcj(30.50, 114.30), 17);
        waitUntil("close devices apart", () -> "[1, 1]".equals(clusters()));

        platform.records("map_channels").clear();
        // A slightly different target makes a new camera stop, and the request it sends finds the
        // emptied records.
        move(gcj(30.5001, 114.3001), 17);
        waitUntil("no markers", () -> map.getMapScreenMarkers().isEmpty());
    }

    private Marker tapDevice(String name) {
        // Expects exactly one marker on screen and taps that one.
        waitUntil("a marker", () -> map.getMapScreenMarkers().size() == 1);
        Marker marker = map.getMapScreenMarkers().get(0);
        mapView.tap(marker);
        idle();
        assertEquals(name, ((TextView) fragment.getView().findViewById(R.id.tv_device_name)).getText().toString());
        return marker;
    }

    private void vmsLogin() {
        // Registers a channel with puid P1 and index 0 under a new node, matching A's `dev_ape_id`
        // and `idx`, so the live and playback checks find it on the video platform.
        VmsStandIn.addChannel(VmsStandIn.addNode(null, "园区"), "P1", 0, "大门");
        loginVideoPlatform();
    }

    /** A device marker opens its sheet; live and playback open the single screens with its channel. */
    @Test
    public void markerSheetOpensLiveAndPlaybackOfItsChannel() {
        vmsLogin();
        openMapTab("{" + CENTRE + ",map_channels:[" + A + "]}");
        tapDevice("大门");
        assertEquals("东门", ((TextView) fragment.getView().findViewById(R.id.tv_address)).getText().toString());
        assertTrue(fragment.isBottomSheetOpen());

        fragment.getView().findViewById(R.id.bt_monitor).performClick();
        // The start can come after an asynchronous step, so the test waits with peek first.
        // `getNextStartedActivity` then removes the intent, so the playback check sees only the
        // screen started after it.
        waitUntil("live started", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent live = shadowOf(host).getNextStartedActivity();
        assertEquals("com.calvora.uss.ui.video.monitor.SingleMonitorActivity", live.getComponent().getClassName());
        assertEquals("P1", ((Channel) live.getSerializableExtra("channel")).getPuid());

        fragment.getView().findViewById(R.id.bt_playback).performClick();
        waitUntil("playback started", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent playback = shadowOf(host).getNextStartedActivity();
        assertEquals("com.calvora.uss.ui.video.playback.SinglePlayBackActivity", playback.getComponent().getClassName());
        assertEquals(0, ((Channel) playback.getSerializableExtra("channel")).getIndex());
    }

    /** The sheet's buttons refuse an offline device, a device without id and a channel the video platform lacks. */
    @Test
    public void sheetButtonsTellWhyNothingOpens() {
        vmsLogin();
        // Each device fails one check: the first has no `dev_ape_id`, the second is offline, and
        // the third asks for P9 index 3, which was never registered.
        openMapTab("{" + CENTRE + ",map_channels:[{name:'无编号',latitude:30.5,longitude:114.3,model:1,is_online:1},"
                + "{name:'离线',latitude:30.53,longitude:114.33,model:1,is_online:0,dev_ape_id:'P1',idx:0},"
                + "{name:'未接入',latitude:30.47,longitude:114.27,model:1,is_online:1,dev_ape_id:'P9',idx:3}]}");
        waitUntil("three markers", () -> map.getMapScreenMarkers().size() == 3);
        View live = fragment.getView().findViewById(R.id.bt_monitor);
        // The expected toasts follow the same order as `names`.
        String[] expected = {"设备编号为空", "当前设备不在线", "查询失败，视频通道未开启"};
        String[] names = {"无编号", "离线", "未接入"};
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // Each round moves the camera back to the region at zoom 12 and waits for all three
            // markers before looking for the one to tap.
            move(gcj(30.5, 114.3), 12);
            waitUntil("three markers", () -> map.getMapScreenMarkers().size() == 3);
            for (Marker marker : map.getMapScreenMarkers()) {
                // The three devices are about 0.03 degrees apart and show as three markers, so
                // each cluster holds one device, and the first item's name identifies the marker.
                if (name.equals(((MapMarksResponse.DataBean) ((Cluster) marker.getObject()).getClusterItems().get(0).getObject()).getName())) {
                    mapView.tap(marker);
                }
            }
            idle();
            live.performClick();
            // The toast is reset after each check so the next round's wait cannot pass on the
            // previous message.
            waitUntil(name, () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // None of the three refusals started a screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Location goes to the phone's position (also after a device map came and went), region back to the region. */
    @Test
    public void locationAndRegionButtonsMoveTheCamera() {
        openMapTab("{" + CENTRE + "}");
        // Zoom 12 shows that CENTRE has been applied.
        waitUntil("region centre", () -> map.getCameraPosition().zoom == 12f);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6);
        fix.setLongitude(114.4);
        fix.setTime(System.currentTimeMillis());
        // Feeds a GPS fix through the shadowed location manager, then waits until the map reports
        // a location of its own.
        shadowOf((LocationManager) context.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil("my location", () -> map.getMyLocation() != null);

        // Runs a separate MapActivity through create to destroy in one chain before the tab's
        // location button is pressed.
        Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("model", 1)).setup().pause().stop().destroy();

        fragment.getView().findViewById(R.id.img_location).performClick();
        // Zoom 15 shows the camera has moved to the phone's position, and the target is the fix
        // converted to map coordinates.
        waitUntil("camera at my location", () -> map.getCameraPosition().zoom == 15f);
        assertEquals(gcj(30.6, 114.4), map.getCameraPosition().target);

        fragment.getView().findViewById(R.id.img_range).performClick();
        waitUntil("camera at the region", () -> map.getCameraPosition().zoom == 12f);
        assertEquals(gcj(30.5, 114.3), map.getCameraPosition().target);
    }

    /** Without a centre the region is the bounds' middle at zoom 10; without a map configuration, the area's. */
    @Test
    public void regionFromItsBoundsOrFromTheAreaConfiguration() {
        // The bounds run from (114.0, 30.0) to (115.0, 31.0), longitude first, so their middle is
        // latitude 30.5 and longitude 114.5.
        openMapTab("{map_apps:[{code:'map-0001',maps:{reginBounds:[[114.0,30.0],[115.0,31.0]]}}]}");
        // the map starts at zoom 10 too: the region has come when the camera is at the bounds' middle
        waitUntil("middle of the bounds", () -> gcj(30.5, 114.5).equals(map.getCameraPosition().target));
        assertEquals(10f, map.getCameraPosition().zoom, 0);

        platform.records("map_apps").clear();
        // With no map app left, the region button falls back to the area record: centre [114.2,
        // 30.6] at zoom 13 becomes the target `gcj(30.6, 114.2)`.
        platform.loadJson("{map_areas:[{area_code:'420100',link_type:1,range:{center:[114.2,30.6],zoom:13}}]}");
        fragment.getView().findViewById(R.id.img_range).performClick();
        waitUntil("area centre", () -> map.getCameraPosition().zoom == 13f);
        assertEquals(gcj(30.6, 114.2), map.getCameraPosition().target);

        platform.records("map_areas").clear();
        fragment.getView().findViewById(R.id.img_range).performClick();
        // With both configurations gone, the button only shows a toast.
        waitUntil("no region", () -> "无法获取区域配置信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
