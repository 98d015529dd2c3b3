package com.calvora.uss.ui.map.model;

import com.calvora.uss.net.response.ListResponse;

/**
 * The channels (with their device) that have a position, as map marks.
 */
public class MapMarksResponse extends ListResponse<MapMarksResponse.DataBean> {

    /**
     * model: 1 ball, 2 half ball, 3 fixed camera. is_online: 1 online. dev_ape_id and idx name the
     * channel to the video SDK (device code and channel index).
     */
    public static class DataBean {

        private String name;
        private String place;
        private double latitude;
        private double longitude;
        private int model;
        private int is_online;
        private String dev_ape_id;
        private int idx;

        public String getName() {
            return name;
        }

        public String getPlace() {
            return place;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getModel() {
            return model;
        }

        public int getIs_online() {
            return is_online;
        }

        public String getDev_ape_id() {
            return dev_ape_id;
        }

        public int getIdx() {
            return idx;
        }
    }
}
