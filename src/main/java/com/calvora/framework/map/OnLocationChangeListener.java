package com.calvora.framework.map;

import android.location.Location;

/**
 * Receives the phone's position as the map reports it.
 */
public interface OnLocationChangeListener {
    void onLocationChange(Location location);
}
