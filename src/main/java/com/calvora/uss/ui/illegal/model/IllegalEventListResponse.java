/*
 * Holds one typed page of driving-offence records. Each record carries its offence and channel
 * codes, time, plate, device, speed and a list of captured images. The records are serializable so
 * they can travel in a Bundle.
 */
package com.calvora.uss.ui.illegal.model;

import com.calvora.uss.net.response.ListResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of driving-offence records.
 */
public class IllegalEventListResponse extends ListResponse<IllegalEventListResponse.DataBean> {

    /**
     * One record; Serializable so the detail screen gets it through a Bundle. alarm_type and
     * channel_type are the dictionary codes as text; alarm_time is ISO ("yyyy-MM-ddTHH:mm:ss+08:00").
     */
    public static class DataBean implements Serializable {

        /**
         * These codes arrive as text, while the dictionaries key them as int. Matching against an
         * IllegalAlarmTypeResponse key therefore needs String.valueOf(key) or a parse, for example
         * "5" against 5.
         */
        private String alarm_type;
        private String channel_type;
        /**
         * The offset is part of the string, so parsing it with an offset-aware formatter keeps the
         * instant correct on a phone set to another time zone.
         */
        private String alarm_time;
        private String plate_no;
        private String device_name;
        private String device_code;
        private int speed;
        private List<ImageBean> image_list;

        public String getAlarm_type() {
            return alarm_type;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public String getAlarm_time() {
            return alarm_time;
        }

        public String getPlate_no() {
            return plate_no;
        }

        public String getDevice_name() {
            return device_name;
        }

        public String getDevice_code() {
            return device_code;
        }

        public int getSpeed() {
            return speed;
        }

        public List<ImageBean> getImage_list() {
            return image_list;
        }

        /**
         * ImageBean must be Serializable too. Otherwise, writing a record whose image_list holds
         * items into a Bundle fails with NotSerializableException.
         */
        public static class ImageBean implements Serializable {

            private String storage_path;

            public String getStorage_path() {
                return storage_path;
            }

            /**
             * The setter lets the image address be rewritten after parsing.
             */
            public void setStorage_path(String storage_path) {
                this.storage_path = storage_path;
            }
        }
    }
}
