/*
 * Shows one device channel on an AMap map. onCreate sets up a coordinate converter that takes GPS
 * input. It reads the position and labels from the intent extras into fields, centres the camera
 * on the converted point, and drops one marker whose icon depends on the model and the online
 * flag. The converter is shared state: initData gives it the raw coordinate, and buildMap and
 * addMarker both read the converted point, so initData must run before them. The overridden
 * lifecycle callbacks pass each stage on to the map view.
 */
package com.calvora.uss.ui.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calvora.framework.map.MapHelper;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.utils.StringUtil;
import com.calvora.utils.PreferencesUtils;
import com.calvora.widget.TitleBar;

public class MapActivity extends USSBaseActivity {
    private TitleBar mTitleBar;
    private TextureMapView mMapView;

    private AMap mAMap;

     /**
      * Inflated on the first info window request, then reused for every later request with its
      * text filled in again.
      */
     View infoWindow = null;
    /* 传入参数 */
    private int model;
    private double lat;
    private double lon;
    private String deviceName;
    private String channelName;
    private String channelTypeName;
    private boolean isOnline;

    /**
     * Set to GPS input in onCreate and given the raw point in initData; convert() then yields the
     * position used for the camera and the marker.
     */
    private CoordinateConverter converter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        converter = new CoordinateConverter(getContext());
        converter.from(CoordinateConverter.CoordType.GPS);
        initView(savedInstanceState);
        initData();
        buildMap();
        addMarker();
    }

    /**
     * 在地图上打点
     *
     */
    private void addMarker() {
        Bitmap bitmap = null;
        // Only model values 1, 2 and 3 have an icon. Any other value leaves bitmap null and adds
        // no marker, including the 0 that getInt returns when the extra is absent.
        switch (model) {
            case 1:
                if (isOnline) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ipc_ball_location);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ipc_ball_location_offline);
                }
                break;
            case 2:
                if (isOnline) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ipc_half_ball_location);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ipc_half_ball_location_offline);
                }
                break;
            case 3:
                if (isOnline) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ipc_normal_location);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ipc_normal_location_offline);
                }
                break;
        }
        if (bitmap != null) {
            final MarkerOptions options = new MarkerOptions();
            options.position(converter.convert());
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            options.setFlat(false);
            Marker marker = mAMap.addMarker(options);
            // Centres the icon on the converted position, both across and down.
            marker.setAnchor(0.5f, 0.5f);
            marker.setTitle(channelName);
            marker.setSnippet(channelTypeName);
            // Opens the window at once; its view comes from the adapter installed in buildMap.
            marker.showInfoWindow();
        }
    }

    /**
     * Copies the marker's title and snippet into the shared window view; a channel name or type
     * name left null shows as empty text.
     */
    private void render(Marker marker, View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView snippet = (TextView) view.findViewById(R.id.snippet);
        title.setText(marker.getTitle());
        snippet.setText(marker.getSnippet());
    }

    private void buildMap() {
        // Its own helper: the shared one stays bound to the map tab's map.
        new MapHelper().initAMAp(mAMap, 5).moveCamera(converter.convert(), 12);
        //设置窗口
        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                if (infoWindow == null) {
                    infoWindow = LayoutInflater.from(getContext()).inflate(
                            R.layout.custom_info_window, null);
                }
                render(marker, infoWindow);
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Not consulted while getInfoWindow returns a view, because the SDK then uses that
                // view as the whole window.
                return null;
            }
        });
    }

    private void initView(Bundle savedInstanceState) {
        mTitleBar = findViewById(R.id.titleBar);
        mMapView = findViewById(R.id.mapView);
        // The map view must get onCreate, with the saved state, before getMap is used.
        mMapView.onCreate(savedInstanceState);//初始化地图
        if (mAMap == null) {//初始化地图
            mAMap = mMapView.getMap();
        }
        // When the map follows the app theme, theme_mode 1 (the default) gives map type 1 and any
        // other value gives type 3. Otherwise amap_theme_mode 0 (the default) gives type 1 and any
        // other value gives type 3. For example, following the theme with theme_mode 2 gives type
        // 3.
        if (PreferencesUtils.getBoolean(getContext(), "amap_type_follow_theme", true)) {
            if (PreferencesUtils.getInt(getContext(), "theme_mode", 1) == 1) {
                mAMap.setMapType(1);
            } else {
                mAMap.setMapType(3);
            }
        } else {
            if (PreferencesUtils.getInt(getContext(), "amap_theme_mode", 0) == 0) {
                mAMap.setMapType(1);
            } else {
                mAMap.setMapType(3);
            }
        }
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
    }


    private void initData() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // A missing lat or lon reads as 0.0, so the point falls back to (0, 0) before
            // conversion.
            lat = args.getDouble("lat");
            lon = args.getDouble("lon");
            LatLng latLng = new LatLng(lat, lon);
            converter.coord(latLng);
            // Empty names are skipped, so the title bar keeps the title from its layout and the
            // marker fields stay null.
            if (!StringUtil.isEmpty(args.getString("device_name"))) {
                deviceName = args.getString("device_name");
                mTitleBar.setTitle(deviceName);
            }

            if (!StringUtil.isEmpty(args.getString("channel_name"))) {
                channelName = args.getString("channel_name");
            }

            if (!StringUtil.isEmpty(args.getString("channel_type_name"))) {
                channelTypeName = args.getString("channel_type_name");
            }

            model = args.getInt("model");
            // A missing is_online extra reads as false, which selects the offline icon.
            isOnline = args.getBoolean("is_online");
        }
    }

    private void initRangeOfView() {
        //定义地图活动区域为仅中国境内
        LatLng southwestLatLng = new LatLng(3, 73);
        LatLng northeastLatLng = new LatLng(54, 136);
        LatLngBounds bounds = new LatLngBounds(southwestLatLng, northeastLatLng);
        mAMap.setMapStatusLimits(bounds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passed on so the map view releases its resources together with the activity.
        mMapView.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map view resumes and pauses in step with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its state in the same bundle that initView later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }
}
