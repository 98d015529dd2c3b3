package com.calvora.uss.ui.map.model;

import java.util.List;

/**
 * The map's start view: center as [longitude, latitude] and the zoom level. Also the JSON held in
 * GServerInfoResponse.range.
 */
public class GServerInfoCenterData {

    private List<Double> center;
    private int zoom;

    public List<Double> getCenter() {
        return center;
    }

    public void setCenter(List<Double> center) {
        this.center = center;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
