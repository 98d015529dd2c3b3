/*
 * Groups items around a fixed centre and remembers the map marker drawn for the group.
 * ClusterOverlay uses that marker to remove the group on its next regroup, and a marker tap uses
 * it to reach the grouped items.
 */
package com.calvora.uss.ui.map.cluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Items grouped around the position of the first of them, shown as one marker.
 */
public class Cluster {
    /**
     * Set once from the first item and never moved by later items.
     */
    private final LatLng mCenterLatLng;
    private final List<ClusterItem> mClusterItems = new ArrayList<>();
    private Marker mMarker;

    Cluster(LatLng centerLatLng) {
        mCenterLatLng = centerLatLng;
    }

    void addClusterItem(ClusterItem item) {
        mClusterItems.add(item);
    }

    public int getClusterCount() {
        return mClusterItems.size();
    }

    public LatLng getCenterLatLng() {
        return mCenterLatLng;
    }

    /**
     * Returns the live list, so changes made through it alter this cluster.
     */
    public List<ClusterItem> getClusterItems() {
        return mClusterItems;
    }

    Marker getMarker() {
        return mMarker;
    }

    void setMarker(Marker marker) {
        mMarker = marker;
    }
}
