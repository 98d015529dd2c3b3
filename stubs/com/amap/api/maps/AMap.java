/*
 * Holds a map's state as plain fields: camera, markers, map type and shown info window, and each
 * change calls its TextureMapView's onMapChanged. The view's lifecycle calls gate location
 * updates, which start only while my location is enabled and the view is resumed. After onDestroy
 * the camera no longer moves and new markers are not kept.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the map SDK's map controller (plain stand-in, no map tiles): keeps the camera (target, zoom),
 * map type, markers and the shown info window of its {@link TextureMapView}, and calls the app's listeners:
 * map loaded after the first layout, camera change on each move and camera change finished after it (posted),
 * marker click when a marker is tapped, my location with each fix of the device's location service (GPS
 * converted to the map's GCJ-02) while my location is enabled and the view resumed.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NIGHT = 3;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    private final TextureMapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new CopyOnWriteArrayList<>();
    private volatile LatLng mTarget = new LatLng(39.90923, 116.397428);
    private volatile float mZoom = 10;
    private int mMapType = MAP_TYPE_NORMAL;
    private LatLngBounds mLimits;
    private volatile OnMapLoadedListener mLoadedListener;
    private volatile OnCameraChangeListener mCameraListener;
    private volatile OnMarkerClickListener mMarkerClickListener;
    private volatile OnMyLocationChangeListener mMyLocationListener;
    private volatile InfoWindowAdapter mInfoWindowAdapter;
    private MyLocationStyle mMyLocationStyle;
    private boolean mMyLocationEnabled;
    private Location mMyLocation;
    private Marker mInfoWindowMarker;
    private boolean mResumed;
    private boolean mDestroyed;
    private boolean mLocating;

    private final Marker.Owner mOwner = new Marker.Owner() {
        @Override
        public void onMarkerChanged(Marker marker) {
            mView.onMapChanged();
        }

        @Override
        public void onInfoWindow(Marker marker, boolean show) {
            if (show) {
                showInfoWindow(marker);
            } else if (marker == mInfoWindowMarker) {
                hideInfoWindow();
            }
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            mMarkers.remove(marker);
            if (marker == mInfoWindowMarker) {
                hideInfoWindow();
            }
            mView.onMapChanged();
        }
    };

    private final LocationListener mLocationListener = this::onFix;

    AMap(TextureMapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
        mView.onMapChanged();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    /** Keeps the camera's centre inside the bounds from now on. */
    public void setMapStatusLimits(LatLngBounds bounds) {
        mLimits = bounds;
        moveCamera(new CameraUpdate(null, Float.NaN));
    }

    public void moveCamera(CameraUpdate update) {
        if (mDestroyed) {
            return;
        }
        LatLng target = update.mTarget == null ? mTarget : update.mTarget;
        if (mLimits != null) {
            target = new LatLng(
                    Math.max(mLimits.southwest.latitude, Math.min(mLimits.northeast.latitude, target.latitude)),
                    Math.max(mLimits.southwest.longitude, Math.min(mLimits.northeast.longitude, target.longitude)));
        }
        mTarget = target;
        mZoom = Float.isNaN(update.mZoom) ? mZoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mZoom));
        final CameraPosition position = getCameraPosition();
        mView.onMapChanged();
        OnCameraChangeListener listener = mCameraListener;
        if (listener != null) {
            listener.onCameraChange(position);
        }
        mHandler.post(() -> {
            OnCameraChangeListener finished = mCameraListener;
            if (!mDestroyed && finished != null) {
                finished.onCameraChangeFinish(position);
            }
        });
    }

    public Projection getProjection() {
        return new Projection(mTarget, mZoom, mView.mapWidth(), mView.mapHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mOwner, options);
        if (!mDestroyed) {
            mMarkers.add(marker);
            mView.onMapChanged();
        }
        return marker;
    }

    /** The markers whose position is inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        Projection projection = getProjection();
        for (Marker marker : mMarkers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= mView.mapWidth() && p.y <= mView.mapHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
        if (mLocating) {
            stopLocation();
            startLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
        }
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** The last fix shown, in the map's coordinates; null before the first. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    List<Marker> markers() {
        return mMarkers;
    }

    Marker infoWindowMarker() {
        return mInfoWindowMarker;
    }

    /** A tap on a marker: the app's listener, or when it does not consume the tap, the marker's info window. */
    void clickMarker(Marker marker) {
        OnMarkerClickListener listener = mMarkerClickListener;
        if (listener == null || !listener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void onLoaded() {
        OnMapLoadedListener listener = mLoadedListener;
        if (!mDestroyed && listener != null) {
            listener.onMapLoaded();
        }
    }

    void onResume() {
        mResumed = true;
        startLocation();
    }

    void onPause() {
        mResumed = false;
        stopLocation();
    }

    void onDestroy() {
        stopLocation();
        mDestroyed = true;
        hideInfoWindow();
        mMarkers.clear();
    }

    private void showInfoWindow(Marker marker) {
        InfoWindowAdapter adapter = mInfoWindowAdapter;
        View window = null;
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
            if (window == null) {
                window = adapter.getInfoContents(marker);
            }
        }
        if (window == null && (marker.getTitle() != null || marker.getSnippet() != null)) {
            TextView text = new TextView(mView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() == null ? marker.getSnippet() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window == null) {
            return;
        }
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker.setInfoWindowShown(false);
        }
        mInfoWindowMarker = marker;
        marker.setInfoWindowShown(true);
        mView.setInfoWindow(window);
    }

    private void hideInfoWindow() {
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker.setInfoWindowShown(false);
            mInfoWindowMarker = null;
        }
        mView.setInfoWindow(null);
    }

    private void startLocation() {
        if (!mMyLocationEnabled || !mResumed || mDestroyed || mLocating) {
            return;
        }
        LocationManager manager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        long interval = mMyLocationStyle == null ? 1000 : mMyLocationStyle.getInterval();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, interval, 0, mLocationListener, Looper.getMainLooper());
                mLocating = true;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    mHandler.post(() -> onFix(last));
                }
                return;
            } catch (SecurityException | IllegalArgumentException noLocation) {
                // no permission or no such provider: no fix from it
            }
        }
    }

    private void stopLocation() {
        if (mLocating) {
            mLocating = false;
            ((LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE))
                    .removeUpdates(mLocationListener);
        }
    }

    private void onFix(Location fix) {
        if (!mLocating) {
            return;
        }
        Location location = new Location(fix);
        LatLng gcj = CoordinateConverter.wgsToGcj(fix.getLatitude(), fix.getLongitude());
        location.setLatitude(gcj.latitude);
        location.setLongitude(gcj.longitude);
        mMyLocation = location;
        mView.onMapChanged();
        OnMyLocationChangeListener listener = mMyLocationListener;
        if (listener != null) {
            listener.onMyLocationChange(location);
        }
    }
}
