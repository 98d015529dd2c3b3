package com.calvora.uss.ui.map.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * One point for the cluster overlay: its map position and the data it stands for.
 */
public interface ClusterItem {
    LatLng getPosition();

    Object getObject();
}
