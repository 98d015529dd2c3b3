/*
 * Shows devices on a map: it centers the camera on a region fetched from the server, tracks the
 * phone's position, and after each camera move requests device marks for the visible rectangle and
 * feeds them to a clustering overlay. Coordinates cross two systems: server data and the fallback
 * location are GPS values, converted through the shared CoordinateConverter before drawing, while
 * the visible bounds go back to GPS through GPSUtil before each request. Tapping a one-device
 * marker fills a bottom sheet whose two buttons look up a video channel and open a live or
 * playback screen. initView must run before buildMap or getLocation, because it creates mAMap and
 * the converter.
 */
package com.calvora.uss.ui.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.garroto.vmssdk.Model.Channel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.calvora.framework.map.MapHelper;
import com.calvora.framework.map.OnLocationChangeListener;
import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.R;
import com.calvora.uss.ui.map.cluster.CameraChangeListener;
import com.calvora.uss.ui.map.cluster.ClusterClickListener;
import com.calvora.uss.ui.map.cluster.ClusterItem;
import com.calvora.uss.ui.map.cluster.ClusterOverlay;
import com.calvora.uss.ui.map.cluster.ClusterRender;
import com.calvora.uss.ui.map.extensions.MapInfosExtension;
import com.calvora.uss.ui.map.model.GServerInfoCenterData;
import com.calvora.uss.ui.map.model.MapMarksResponse;
import com.calvora.uss.ui.map.model.RegionItem;
import com.calvora.uss.ui.video.monitor.SingleMonitorActivity;
import com.calvora.uss.ui.video.playback.SinglePlayBackActivity;
import com.calvora.uss.utils.GPSUtil;
import com.calvora.uss.utils.LocationUtil;
import com.calvora.utils.GsonUtil;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ScreenUtils;
import com.calvora.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own cluster renderer, cluster click listener and camera change listener, so
 * ClusterOverlay calls back into getDrawAble, onClick(Marker, List) and onCameraChangeFinished.
 */
public class MapFragment extends BaseFragment implements View.OnClickListener,
        AMap.OnMapLoadedListener,
        ClusterRender, ClusterClickListener, CameraChangeListener {
    private static final int MY_LOCATION_PERMISSION_REQUEST_CODE = 200;

    private FrameLayout mContentLayout;
    private TextureMapView mMapView;
    private ImageView mImgLocation;
    private ImageView mImgBackRange;

    /**
     * Position of the marker whose details fill the bottom sheet; reset to null when the sheet
     * collapses on its own, so tapping that marker again counts as a new selection.
     */
    private LatLng mMarkerLatLng;
    /**
     * Region center as the server sends it, before conversion; the camera is moved to the
     * converted copy.
     */
    private LatLng mRangeLatLng;
    /**
     * Set both by the my-location listener from buildMap and by the fallback lookup in
     * getLocation, whichever reports last; the location button needs it to be non-null.
     */
    LatLng mCurrentLatLng; // 手机当前位置

    private AMap mAMap;

    private BottomSheetBehavior mSheetBehavior;
    private LinearLayout mMapBottomSheet;
    private TextView mTvDeviceName;
    private TextView mTvAddress;
    private Button mBtMonitor;
    private Button mBtPlayBack;
    private boolean isBottomSheetOpen;
    private CoordinatorLayout.LayoutParams layoutParams;

    /**
     * Created on a background thread in onMapLoaded, so it stays null until then and incoming
     * marks are dropped meanwhile.
     */
    private ClusterOverlay mClusterOverlay;// 点聚合管理类。
    /**
     * In dp; converted to pixels when the overlay is built.
     */
    private int clusterRadius = 100;
    /**
     * Icon cache keyed 1 for a single device and 2 for any other cluster size, filled lazily by
     * getDrawAble.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<Integer, Drawable>();
    /**
     * Both heights are read once in onViewCreated and subtracted from the screen height to find
     * the bottom edge of the map in onCameraChangeFinished.
     */
    private int statusBarHeight;
    private int appBarLayoutHeight;
    /**
     * Set when a different marker is tapped while the sheet is open; the collapse it triggers then
     * re-expands the sheet instead of clearing the selection.
     */
    private boolean isMarkToMark;
    /**
     * Set to read GPS input in initView. Every use calls coord and then convert on this one shared
     * instance, so the two calls must stay paired.
     */
    private CoordinateConverter converter;
    /**
     * Bounds of the latest marks request in GPS coordinates, compared against each response so
     * results from older requests are ignored.
     */
    private LatLng preLatLngLeftDown;
    private LatLng preLatLngRightTop;
    private MapInfosExtension mExtension;
    /**
     * Sent with the region request; updated only after the location button moves the camera.
     */
    private float mZoom = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The status bar and app bar heights are cached here, before any camera change can need
        // them.
        super.onViewCreated(view, savedInstanceState);
        statusBarHeight = ScreenUtils.getStatusBarHeight();
        appBarLayoutHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.app_bar_layout_height);
        mExtension = new MapInfosExtension();
        // Must come before buildMap and getLocation, which use the mAMap and converter created
        // here.
        initView(view, savedInstanceState);
        // If either location permission is missing, both are requested and the map is built later
        // in onRequestPermissionsResult; otherwise the map is built and the fallback lookup starts
        // right away.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 为获取定位权限，请求这些权限，这些权限对单元功能尤为重要
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            buildMap();
            getLocation();
        }


    }

    /**
     * Fallback location lookup. It runs on a new thread, and its callback overwrites
     * mCurrentLatLng with the position it reports, converted to map coordinates.
     */
    private void getLocation() {
        // Runs on the calling thread before the lookup thread starts.
        MapHelper.build().initAMAp(mAMap);//初始化地图基础参数
        final MapFragment fragment = this;
        new Thread(() -> {
            LocationUtil
                    .getInstance(fragment.getActivity())
                    .setAddressCallback(new LocationUtil.AddressCallback() {
                        @Override
                        public void onGetAddress(Address address, double nowLatitude, double nowLongitude) {
                            // 这里回调三个参数
                            // 第一个参数类型是Address,目前含有的信息有地址、城市、国家等等。如果是返回值是null说明没有获取到当前位置的地址
                            // 第二个参数类型是double类型,表示的是当前位置的纬度
                            // 第三个参数类型是double类型,表示的是当前位置的经度
                            if (null != address) {
                                address.getCountryName();
                                address.getCountryCode();
                                address.getAdminArea();
                                address.getLocality();
                                address.getSubLocality();
                                address.getFeatureName();
                            }

                            Log.d("lsc", nowLatitude + "========" + nowLongitude);
                            // The callback reports GPS latitude and longitude; converting them
                            // keeps mCurrentLatLng in the same coordinates the map draws in.
                            fragment.mCurrentLatLng = fragment.converter.coord(new LatLng(nowLatitude, nowLongitude)).convert();
                        }
                    });
        }).start();


    }

    private void initView(View view, Bundle savedInstanceState) {
        mContentLayout = view.findViewById(R.id.content_layout);
        mMapView = view.findViewById(R.id.mapView);
        mImgLocation = view.findViewById(R.id.img_location);
        mImgBackRange = view.findViewById(R.id.img_range);
        mMapBottomSheet = view.findViewById(R.id.map_bottom_sheet);
        mTvDeviceName = view.findViewById(R.id.tv_device_name);
        mTvAddress = view.findViewById(R.id.tv_address);
        mBtMonitor = view.findViewById(R.id.bt_monitor);
        mBtPlayBack = view.findViewById(R.id.bt_playback);

        // TextureMapView must get the fragment's lifecycle calls; onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the rest.
        mMapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        //取消掉地图旋转手势
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mSheetBehavior = BottomSheetBehavior.from(mMapBottomSheet);
        layoutParams = (CoordinatorLayout.LayoutParams) mContentLayout.getLayoutParams();
        // 绑定监听事件
        mImgLocation.setOnClickListener(this);
        mImgBackRange.setOnClickListener(this);
        // Tracks whether the sheet is expanded. When it reaches collapsed, a pending
        // marker-to-marker switch re-expands it once with the new details; any other collapse
        // drops the current selection.
        mSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                isBottomSheetOpen = state == BottomSheetBehavior.STATE_EXPANDED;
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (isMarkToMark) {
                        mSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        isMarkToMark = false;
                    } else {
                        mMarkerLatLng = null;
                    }
                }

            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                // The content above the sheet shifts up with it: at slide offset 0.5 the bottom
                // margin is half of ScreenUtils.dp2px(120), and at 1.0 it is the full amount.
                layoutParams.bottomMargin = (int) (v * ScreenUtils.dp2px(120));
                mContentLayout.setLayoutParams(layoutParams);
            }

        });
        // onMapLoaded builds the clustering overlay only after the map has loaded.
        mAMap.setOnMapLoadedListener(this);

        converter = new CoordinateConverter(getContext());
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    /**
     * Asks the server for the region's center and zoom. On success the my-location listener is
     * installed and the camera moves to the converted center; on error only the listener is
     * installed and the camera stays where it is.
     */
    private void buildMap() {
        mExtension.getGServerInfo(getContext(), new MapInfosExtension.OnGServerInfoGetListener() {
            @Override
            public void onGServerCenterDataGet(GServerInfoCenterData data) {
                MapHelper.build().initAMAp(mAMap, 5).setOnMyLocationChangeListener(new OnLocationChangeListener() {
                    @Override
                    public void onLocationChange(Location location) {
                        // A latitude or longitude of exactly 0.0 is treated as no fix, and the
                        // fallback lookup in getLocation runs instead.
                        if (location != null && !"0.0".equals(location.getLatitude() + "") && !"0.0".equals(location.getLongitude() + "")) {
                            mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                        } else {
                            getLocation();
                        }
                    }
                });
                // The center list holds longitude first, then latitude: a center of [116.4, 39.9]
                // becomes LatLng(39.9, 116.4).
                mRangeLatLng = new LatLng(data.getCenter().get(1), data.getCenter().get(0));
                converter.coord(mRangeLatLng);
                // convert returns the value given to coord on the line above, now in map
                // coordinates.
                MapHelper.build().moveCamera(converter.convert(), data.getZoom());
            }

            @Override
            public void onError() {
                MapHelper.build().initAMAp(mAMap).setOnMyLocationChangeListener(new OnLocationChangeListener() {
                    @Override
                    public void onLocationChange(Location location) {
                        if (location != null && !"0.0".equals(location.getLatitude() + "") && !"0.0".equals(location.getLongitude() + "")) {
                            mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                        } else {
                            getLocation();
                        }
                    }
                });
            }
        });

    }

    /**
     * 判断是否处于BottomSheet展开状态
     */
    public boolean isBottomSheetOpen() {
        return isBottomSheetOpen;
    }

    /**
     * 关闭BottomSheet
     */
    public void closeBottomSheet() {
        // Only an expanded sheet is collapsed; the state callback then clears mMarkerLatLng unless
        // a marker switch is pending.
        if (mSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_location: {
                // With no known position yet, a tap only starts the fallback lookup, and a later
                // tap is needed to move the camera.
                if (mCurrentLatLng != null) {
                    if (MapHelper.build() == null) {
                        Log.e("lsc", "aaaaaa" + GsonUtil.getInstance().gsonToString(mCurrentLatLng));
                    }
                    MapHelper.build().moveCamera(mCurrentLatLng, 15);
                    // Reads the zoom back from the camera so the region button sends the zoom the
                    // user last had.
                    mZoom = mAMap.getCameraPosition().zoom;
                } else {
                    getLocation();
                }
                break;
            }
            case R.id.img_range: {
                // The extension gets the current zoom before the region request; the camera then
                // moves to the server's center and zoom, not to mZoom.
                mExtension.setZoom(mZoom);
                mExtension.getGServerInfo(getContext(), new MapInfosExtension.OnGServerInfoGetListener() {
                    @Override
                    public void onGServerCenterDataGet(GServerInfoCenterData data) {
                        mRangeLatLng = new LatLng(data.getCenter().get(1), data.getCenter().get(0));
                        converter.coord(mRangeLatLng);
                        Log.e("testZoom", data.getZoom() + " mZoon:" + mZoom + "map:" + mAMap.getCameraPosition().zoom);
                        MapHelper.build().moveCamera(converter.convert(), data.getZoom());
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(getContext(), "无法获取区域配置信息", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked. On a grant buildMap runs, but the
        // fallback lookup is not started here.
        if (requestCode == MY_LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            buildMap();
        } else {
            ToastUtils.showToast(getContext(), "未开启定位权限,请手动到设置去开启权限");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mAMap != null) setMapType();
    }

    /**
     * With amap_type_follow_theme false, amap_theme_mode 0 gives the normal map and 1 the night
     * map; with it true (the default), theme_mode 1 gives normal and 2 night. Any other value
     * leaves the type unchanged, and the type is set only when it differs from the current one.
     */
    private void setMapType() {
        if (!PreferencesUtils.getBoolean(getContext(), "amap_type_follow_theme", true)) {
            if (PreferencesUtils.getInt(getContext(), "amap_theme_mode", 0) == 0) {
                if (mAMap.getMapType() != AMap.MAP_TYPE_NORMAL)
                    mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else if (PreferencesUtils.getInt(getContext(), "amap_theme_mode", 0) == 1) {
                if (mAMap.getMapType() != AMap.MAP_TYPE_NIGHT)
                    mAMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        } else {
            if (PreferencesUtils.getInt(getContext(), "theme_mode", 1) == 1) {
                if (mAMap.getMapType() != AMap.MAP_TYPE_NORMAL)
                    mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else if (PreferencesUtils.getInt(getContext(), "theme_mode", 1) == 2) {
                if (mAMap.getMapType() != AMap.MAP_TYPE_NIGHT)
                    mAMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared MapHelper is torn down before the map view, and the cluster overlay only if
        // onMapLoaded has already built it.
        MapHelper.build().destroy();
        mMapView.onDestroy();
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding turns off the my-location layer. Showing turns it back on with the style kept in
        // MapHelper, or builds one with a 5000 ms interval and stores it in MapHelper so later
        // shows reuse it, then applies the map type again.
        if (hidden) {
            if (mAMap.getMyLocationStyle() != null)
                mAMap.setMyLocationEnabled(false);
        } else {
            mAMap.setMyLocationEnabled(true);
            if (MapHelper.build().getMyLocationStyle() != null)
                mAMap.setMyLocationStyle(MapHelper.build().getMyLocationStyle());
            else {
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.interval(5000);
                myLocationStyle.showMyLocation(true);
                myLocationStyle.myLocationType(5);
                mAMap.setMyLocationStyle(myLocationStyle);
                MapHelper.build().setMyLocationStyle(myLocationStyle);
            }
            setMapType();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        new Thread() {
            @Override
            public void run() {
                // The overlay starts with no items; onCameraChangeFinished adds them after each
                // camera move.
                mClusterOverlay = new ClusterOverlay(mAMap, null,
                        ScreenUtils.dp2px(clusterRadius),
                        getContext());
                mClusterOverlay.setClusterRenderer(MapFragment.this);
                mClusterOverlay.setOnClusterClickListener(MapFragment.this);
                mClusterOverlay.setCameraChangeListener(MapFragment.this);
            }
        }.start();
    }

    /**
     * Keeps the camera inside latitudes 3 to 54 and longitudes 73 to 136.
     */
    private void initRangeOfView() {
        //设置地图可显示的范围
        LatLng southwestLatLng = new LatLng(3, 73);    //西南角经纬度
        LatLng northeastLatLng = new LatLng(54, 136);  //东北角经纬度
        LatLngBounds mapStatusLimits = new LatLngBounds(southwestLatLng, northeastLatLng);
        mAMap.setMapStatusLimits(mapStatusLimits);
    }


    @Override
    public Drawable getDrawAble(int clusterNum) {

        // Only a count of exactly 1 gets the single-device icon; every other count, such as 5,
        // shares the cluster background cached under key 2.
        if (clusterNum == 1) {
            Drawable drawable = mBackDrawAbles.get(1);
            if (drawable == null) {
                drawable = getResources().getDrawable(
                        R.drawable.ic_ipc_normal_location);
                mBackDrawAbles.put(1, drawable);
            }
            return drawable;
        } else {
            Drawable drawable = mBackDrawAbles.get(2);
            if (drawable == null) {
                drawable = getResources().getDrawable(
                        R.drawable.ic_map_cluster_bg);
                mBackDrawAbles.put(2, drawable);
            }
            return drawable;
        }
    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // Only single-device markers open the sheet; taps on multi-device clusters do nothing
        // here.
        if (clusterItems.size() == 1) {
            isMarkToMark = false;
            LatLng preLatLng = mMarkerLatLng;
            // Tapping the marker already shown in the sheet zooms in to level 17 instead of
            // reloading its details.
            if (preLatLng != null && preLatLng.latitude == marker.getPosition().latitude
                    && preLatLng.longitude == marker.getPosition().longitude) {
                MapHelper.build().moveCamera(marker.getPosition(), 17);
            } else {
                // Each cluster item carries the DataBean it was built from in
                // onCameraChangeFinished, so this cast relies on that.
                MapMarksResponse.DataBean data = (MapMarksResponse.DataBean) clusterItems.get(0).getObject();
                if (!TextUtils.isEmpty(data.getName())) {
                    mTvDeviceName.setText(data.getName());
                } else {
                    mTvDeviceName.setText("暂无设备名称信息");
                }
                if (!TextUtils.isEmpty(data.getPlace())) {
                    mTvAddress.setText(data.getPlace());
                } else {
                    mTvAddress.setText("暂无详细地址信息");
                }
                mMarkerLatLng = marker.getPosition();
                // An open sheet is collapsed with isMarkToMark set, and the state callback opens
                // it again, so the new details appear with a fresh expand.
                if (mSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                } else if (mSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    isMarkToMark = true;
                    mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                MapHelper.build().moveCamera(marker.getPosition(), 15);
                // Both button listeners are replaced on each new selection, so they always act on
                // the DataBean of the marker last opened.
                mBtMonitor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Live view needs is_online equal to 1; playback below has no such check
                        // and needs only a device id.
                        if (data.getIs_online()!=1){
                            Toast.makeText(getContext(),"当前设备不在线",Toast.LENGTH_SHORT).show();
                        }else {
                            if (TextUtils.isEmpty(data.getDev_ape_id())) {
                                ToastUtils.showToast(getContext(), "设备编号为空");
                            } else {
                                showWaitingDialog();
                                mExtension.queryChannel(data, new MapInfosExtension.OnChannelQueryListener() {
                                    @Override
                                    public void onChannelGet(Channel channel) {
                                        hideWaitingDialog();
                                        Bundle bundle = new Bundle();
                                        // The channel travels as a serializable extra under the
                                        // key "channel", which the video screen reads.
                                        bundle.putSerializable("channel", channel);
                                        Intent intent = new Intent(getContext(), SingleMonitorActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError() {
                                        hideWaitingDialog();
                                        ToastUtils.showToast(getContext(), "查询失败，视频通道未开启");
                                    }
                                });
                            }
                        }

                    }
                });
                mBtPlayBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(data.getDev_ape_id())) {
                            ToastUtils.showToast(getContext(), "设备编号为空");
                        } else {
                            showWaitingDialog();
                            mExtension.queryChannel(data, new MapInfosExtension.OnChannelQueryListener() {
                                @Override
                                public void onChannelGet(Channel channel) {
                                    hideWaitingDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("channel", channel);
                                    Intent intent = new Intent(getContext(), SinglePlayBackActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError() {
                                    hideWaitingDialog();
                                    ToastUtils.showToast(getContext(), "查询失败，视频通道未开启");
                                }
                            });
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        //传入屏幕的左下角和右上角的点转换经纬度
        Point leftDownPoint = new Point();
        // The lower-left corner sits at x 0 and at the bottom of the map area: a 2000 px screen
        // with a 60 px status bar and a 140 px app bar gives y 1800.
        leftDownPoint.x = 0;
        leftDownPoint.y = ScreenUtils.getScreenHeight() - statusBarHeight - appBarLayoutHeight;
        final LatLng leftDownGcj = mAMap.getProjection().fromScreenLocation(leftDownPoint);
        Point rightTopPoint = new Point();
        rightTopPoint.x = ScreenUtils.getScreenWidth();
        rightTopPoint.y = 0;
        final LatLng rightTopGcj = mAMap.getProjection().fromScreenLocation(rightTopPoint);
        //把国测局坐标系转换成84坐标系
        LatLng leftDownGps = GPSUtil.gcj_To_Gps84(leftDownGcj.latitude, leftDownGcj.longitude);
        LatLng rightTopGps = GPSUtil.gcj_To_Gps84(rightTopGcj.latitude, rightTopGcj.longitude);
        // Saving the bounds before the request lets the callbacks tell whether they answer the
        // latest camera move.
        preLatLngLeftDown = leftDownGps;
        preLatLngRightTop = rightTopGps;
        mExtension.requestIPCMarks(getContext(), leftDownGps, rightTopGps, new MapInfosExtension.OnIPCMarksGetListener() {
            @Override
            public void onIPCMarksGet(List<MapMarksResponse.DataBean> body, LatLng leftDownLatlng, LatLng rightTopLatLng) {
                // 只处理最近一次请求的结果
                if (!leftDownLatlng.equals(preLatLngLeftDown) || !rightTopLatLng.equals(preLatLngRightTop)) {
                    return;
                }
                // Marks arriving before onMapLoaded has built the overlay are discarded.
                if (mClusterOverlay != null) {
                    mClusterOverlay.cleanClusters();
                    for (int i = 0; i < body.size(); i++) {
                        // Only devices with model 1, 2 or 3 are placed; every other model is
                        // skipped.
                        if (body.get(i).getModel() == 1 || body.get(i).getModel() == 2 || body.get(i).getModel() == 3) {
                            double lat = body.get(i).getLatitude();
                            double lon = body.get(i).getLongitude();
                            LatLng sourceLatLng = new LatLng(lat, lon);
                            // The server gives GPS coordinates, so each device is converted before
                            // it is added, the reverse of the GPSUtil step used for the request
                            // bounds.
                            converter.coord(sourceLatLng);
                            RegionItem item = new RegionItem(converter.convert(), body.get(i));
                            mClusterOverlay.addClusterItem(item);
                        }
                    }
                }
            }

            @Override
            public void onError(LatLng leftDownLatlng, LatLng rightTopLatLng) {
                // An area without devices (or a failed load) of the latest request leaves no markers.
                if (mClusterOverlay != null && leftDownLatlng.equals(preLatLngLeftDown) && rightTopLatLng.equals(preLatLngRightTop)) {
                    mClusterOverlay.cleanClusters();
                }
            }
        });
    }

}
