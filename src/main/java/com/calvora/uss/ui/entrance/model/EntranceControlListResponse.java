package com.calvora.uss.ui.entrance.model;

import com.calvora.framework.net.response.Response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of access-control points (doors) from the legacy list endpoint.
 */
public class EntranceControlListResponse extends Response {

    private int pages;
    private List<ElementsBean> elements;

    public int getPages() {
        return pages;
    }

    public List<ElementsBean> getElements() {
        return elements;
    }

    /**
     * One door; Serializable so the detail screen gets it through a Bundle. guard_status: 0 离线,
     * 1 常开, 2 常关, 3 开, 4 关, 5 在线控制.
     */
    public static class ElementsBean implements Serializable {

        private int id;
        private String guard_name;
        private String org_index_name;
        private String device_type;
        private String device_name;
        private String entrance_area_name;
        private String channel_no;
        private int guard_status;

        public int getId() {
            return id;
        }

        public String getGuard_name() {
            return guard_name;
        }

        public String getOrg_index_name() {
            return org_index_name;
        }

        public String getDevice_type() {
            return device_type;
        }

        public String getDevice_name() {
            return device_name;
        }

        public String getEntrance_area_name() {
            return entrance_area_name;
        }

        public String getChannel_no() {
            return channel_no;
        }

        public int getGuard_status() {
            return guard_status;
        }
    }
}
