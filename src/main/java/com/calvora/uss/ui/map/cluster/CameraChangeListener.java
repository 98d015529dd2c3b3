package com.calvora.uss.ui.map.cluster;

import com.amap.api.maps.model.CameraPosition;

/**
 * The map's camera came to rest (after the overlay regrouped its items for the new zoom).
 */
public interface CameraChangeListener {
    void onCameraChangeFinished(CameraPosition cameraPosition);
}
