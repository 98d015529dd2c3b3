package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's my-location settings: update interval, whether the point is drawn, and the
 * location type (5: follow the location without moving the camera).
 */
public class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long mInterval = 1000;
    private boolean mShowMyLocation = true;
    private int mType = LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        mShowMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public boolean isMyLocationShowing() {
        return mShowMyLocation;
    }

    public int getMyLocationType() {
        return mType;
    }
}
