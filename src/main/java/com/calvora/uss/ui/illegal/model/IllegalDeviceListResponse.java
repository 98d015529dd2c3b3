/*
 * Holds one typed page of checkpoint device rows. Each row pairs a device with one of its
 * channels, together with the channel's type code and name and its online and enabled flags.
 */
package com.calvora.uss.ui.illegal.model;

import com.calvora.uss.net.response.ListResponse;

/**
 * One page of checkpoint devices (one row per channel).
 */
public class IllegalDeviceListResponse extends ListResponse<IllegalDeviceListResponse.DataBean> {

    /**
     * online_status: 1 online, 0 offline. option_status: 1 enabled, 0 disabled. channel_type: 1
     * 违停球, 2 测速卡口.
     */
    public static class DataBean {

        /**
         * Because one device with several channels appears once per channel, device_code alone can
         * repeat across rows. device_code together with channel_index tells the rows apart.
         */
        private String device_name;
        private String device_code;
        private String ga_code;
        private String channel_name;
        private int channel_index;
        /**
         * The numeric channel_type code and its display text channel_type_name arrive together, so
         * a list can show the name without a dictionary lookup.
         */
        private int channel_type;
        private String channel_type_name;
        /**
         * Kept as int flags rather than booleans; a value other than 0 or 1 is not rejected here.
         */
        private int online_status;
        private int option_status;

        public String getDevice_name() {
            return device_name;
        }

        public String getDevice_code() {
            return device_code;
        }

        public String getGa_code() {
            return ga_code;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public int getChannel_index() {
            return channel_index;
        }

        public int getChannel_type() {
            return channel_type;
        }

        public String getChannel_type_name() {
            return channel_type_name;
        }

        public int getOnline_status() {
            return online_status;
        }

        public int getOption_status() {
            return option_status;
        }
    }
}
