/*
 * Pairs a fixed map position with any payload object so the cluster code can place and return it;
 * both are set once in the constructor.
 */
package com.calvora.uss.ui.map.model;

import com.amap.api.maps.model.LatLng;
import com.calvora.uss.ui.map.cluster.ClusterItem;

public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private Object mObject;


    public RegionItem(LatLng latLng, Object object) {
        mLatLng = latLng;
        mObject = object;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    @Override
    public Object getObject() {
        return mObject;
    }
}
