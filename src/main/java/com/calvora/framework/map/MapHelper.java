package com.calvora.framework.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Drives one map: its base settings, my-location tracking (forwarded to one listener) and camera moves.
 * {@link #build()} gives the shared helper of the app's map screen.
 */
public class MapHelper {
    private static MapHelper sInstance;

    private AMap mAMap;
    private MyLocationStyle mMyLocationStyle;
    private OnLocationChangeListener mListener;

    public static synchronized MapHelper build() {
        if (sInstance == null) {
            sInstance = new MapHelper();
        }
        return sInstance;
    }

    /** Binds the map with the default my-location type (follow the position without moving the camera). */
    public MapHelper initAMAp(AMap aMap) {
        return initAMAp(aMap, MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
    }

    /** Binds the map: no rotate gesture, my location shown every 5 s with the given location type. */
    public MapHelper initAMAp(AMap aMap, int myLocationType) {
        mAMap = aMap;
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        mMyLocationStyle = new MyLocationStyle().interval(5000).showMyLocation(true).myLocationType(myLocationType);
        aMap.setMyLocationStyle(mMyLocationStyle);
        aMap.setOnMyLocationChangeListener(location -> {
            if (mListener != null) {
                mListener.onLocationChange(location);
            }
        });
        aMap.setMyLocationEnabled(true);
        return this;
    }

    public MapHelper setOnMyLocationChangeListener(OnLocationChangeListener listener) {
        mListener = listener;
        return this;
    }

    public void moveCamera(LatLng latLng, float zoom) {
        if (mAMap != null && latLng != null) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    /** Stops tracking and lets go of the map; the next build() gives a fresh helper. */
    public void destroy() {
        if (mAMap != null) {
            mAMap.setMyLocationEnabled(false);
            mAMap.setOnMyLocationChangeListener(null);
        }
        mAMap = null;
        mListener = null;
        mMyLocationStyle = null;
        synchronized (MapHelper.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
