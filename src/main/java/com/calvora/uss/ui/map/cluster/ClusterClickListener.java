package com.calvora.uss.ui.map.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * A tap on a cluster's marker, with the items it groups.
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
