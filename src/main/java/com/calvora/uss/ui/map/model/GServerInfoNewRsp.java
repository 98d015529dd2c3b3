/*
 * Response model for the newer map-info endpoints. Its maps field holds a nested JSON string that
 * MapInfosExtension parses separately into the Maps class below.
 */
package com.calvora.uss.ui.map.model;

import java.io.Serializable;
import java.util.List;

public class GServerInfoNewRsp implements Serializable {

    private String code;
    private String map_name;
    private String maps;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMap_name() {
        return map_name;
    }

    public void setMap_name(String map_name) {
        this.map_name = map_name;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    /**
     * Parsed form of the maps string, supplying either an explicit center or region bounds to
     * derive one from.
     */
    public static class Maps implements Serializable {

        private String style;
        /**
         * Read as two corner points, each [longitude, latitude]; the center falls back to their
         * midpoint when center is absent.
         */
        private List<List<Double>> reginBounds;
        /**
         * Numbers are kept as strings and parsed to doubles when used.
         */
        private List<String> center;
        private double zoom;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public List<List<Double>> getReginBounds() {
            return reginBounds;
        }

        public void setReginBounds(List<List<Double>> reginBounds) {
            this.reginBounds = reginBounds;
        }

        public List<String> getCenter() {
            return center;
        }

        public void setCenter(List<String> center) {
            this.center = center;
        }

        public double getZoom() {
            return zoom;
        }

        public void setZoom(double zoom) {
            this.zoom = zoom;
        }
    }
}
