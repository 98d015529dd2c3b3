package com.calvora.uss.ui.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * 消息列表实体; the page shape is MessageListResponseNew's.
 */
public class MessageListResponse extends MessageListResponseNew {

    /**
     * One alarm: MessageListResponseNew.Elements plus the newer services' biz_content and sub-type
     * name.
     */
    public static class Elements extends MessageListResponseNew.Elements {

        @SerializedName("biz_content")
        private PersonInfo bizContent;
        private String sub_type_chinese_name;

        public PersonInfo getBizContent() {
            return bizContent;
        }

        public String getSub_type_chinese_name() {
            return sub_type_chinese_name;
        }

        /**
         * The person or vehicle of a face/vehicle alarm; vehicle_name is the vehicle-type code.
         */
        public static class PersonInfo extends MessageListResponseNew.Elements.PersonInfo {

            @SerializedName("vehicle_name")
            private String vehicleName;

            public String getVehicleName() {
                return vehicleName;
            }
        }
    }
}
