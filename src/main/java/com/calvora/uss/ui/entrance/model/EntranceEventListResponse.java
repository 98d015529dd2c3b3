/*
 * Holds one page of pass events from the server. pages is a page count and elements holds the
 * rows. Each row is a serializable record of who passed which door and device, in which direction,
 * when, and with which capture image.
 */
package com.calvora.uss.ui.entrance.model;

import com.calvora.framework.net.response.Response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of access-control pass events from the legacy list endpoint.
 */
public class EntranceEventListResponse extends Response {

    private int pages;
    /**
     * Not initialised here, so it stays null unless the response body set it.
     */
    private List<ElementsBean> elements;

    public int getPages() {
        return pages;
    }

    public List<ElementsBean> getElements() {
        return elements;
    }

    /**
     * One pass event; Serializable so the detail screen gets it through a Bundle. in_out_type
     * holds "进" or "出"; upload_time is "yyyy-MM-dd HH:mm:ss".
     */
    public static class ElementsBean implements Serializable {

        /**
         * img_url is the only field with a setter, so the image address can be rewritten after
         * parsing while the other fields stay as received.
         */
        private String img_url;
        private String person_name;
        private String person_no;
        private String department_name;
        private String in_out_type;
        private String event_type_str;
        private String guard_name;
        private String device_name;
        private String device_area_name;
        /**
         * Kept as text. Because the format is fixed-width and ordered from year down to second,
         * two values compare correctly as plain strings, for example "2023-01-09 08:00:00" sorts
         * before "2023-01-10 07:00:00".
         */
        private String upload_time;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getPerson_name() {
            return person_name;
        }

        public String getPerson_no() {
            return person_no;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getIn_out_type() {
            return in_out_type;
        }

        public String getEvent_type_str() {
            return event_type_str;
        }

        public String getGuard_name() {
            return guard_name;
        }

        public String getDevice_name() {
            return device_name;
        }

        public String getDevice_area_name() {
            return device_area_name;
        }

        public String getUpload_time() {
            return upload_time;
        }
    }
}
