package com.amap.api.maps;

/**
 * Stand-in for the map SDK's gesture settings. The stand-in map has no rotate gesture; the switch is kept.
 */
public final class UiSettings {

    private boolean mRotateGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGestures;
    }
}
