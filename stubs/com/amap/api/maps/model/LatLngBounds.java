/*
 * Holds two corner points; contains() checks a point with inclusive latitude and longitude range
 * comparisons.
 */
package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's latitude/longitude box, south-west to north-east corner.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
