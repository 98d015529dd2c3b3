package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's marker options: position, icon and flatness of a marker to add.
 */
public final class MarkerOptions {

    LatLng mPosition;
    BitmapDescriptor mIcon;
    boolean mFlat;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        mFlat = flat;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
