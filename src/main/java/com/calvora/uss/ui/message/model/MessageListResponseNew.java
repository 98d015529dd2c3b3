/*
 * A paged message-list response holding the page count, current page, total, page size and two
 * element lists, on the framework Response type, with Gson @SerializedName mapping snake_case keys
 * to camelCase fields. Both lists and the nested bizMap field use classes nested in
 * MessageListResponse, not the Elements and PersonInfo classes declared below. As a result, no
 * field in this file holds those nested classes.
 */
package com.calvora.uss.ui.message.model;

import com.google.gson.annotations.SerializedName;
import com.calvora.framework.net.response.Response;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表实体
 */
public class MessageListResponseNew extends Response {

    private int pages;
    private int cur_page;
    private int total;
    /**
     * Maps the JSON key page_size to pageSize, so renaming the Java field does not change the key.
     */
    @SerializedName("page_size")
    private int pageSize;
    /**
     * elements and data share one item type. Gson leaves either one null when its key is missing,
     * so a response may carry one list and a null in the other.
     */
    private List<MessageListResponse.Elements> elements;
    private List<MessageListResponse.Elements> data;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getCur_page() {
        return cur_page;
    }

    public void setCur_page(int cur_page) {
        this.cur_page = cur_page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<MessageListResponse.Elements> getElements() {
        return elements;
    }

    public void setElements(List<MessageListResponse.Elements> elements) {
        this.elements = elements;
    }

    public List<MessageListResponse.Elements> getData() {
        return data;
    }

    public void setData(List<MessageListResponse.Elements> data) {
        this.data = data;
    }

    /**
     * Serializable with no serialVersionUID, so Java serialization derives the id from the class
     * shape. Changing its fields or non-private methods changes that id and makes earlier
     * serialized instances unreadable.
     */
    public static class Elements implements Serializable{

        @SerializedName("alarm_type_sub_name")
        private String alarmTypeSubName;
        /**
         * alarmGrade, alarmType, alarmTypeSub, isAlarm, status and alarmStatus are ints, so each
         * one reads 0 when its key is absent.
         */
        @SerializedName("alarm_grade")
        private int alarmGrade;
        @SerializedName("part_picture")
        private String partPicture;
        /**
         * The report time is kept as the raw string from the payload; nothing here parses it.
         */
        @SerializedName("report_time")
        private String reportTime;
        /**
         * The key is "ga_Code" with a capital C. JSON keys match case-sensitively, so a payload
         * using "ga_code" leaves gaCode null.
         */
        @SerializedName("ga_Code")
        private String gaCode;
        @SerializedName("alarm_type")
        private int alarmType;
        @SerializedName("device_name")
        private String deviceName;
        /**
         * puId and deviceId are separate strings from the keys pu_id and device_id; nothing here
         * links them.
         */
        @SerializedName("pu_id")
        private String puId;
        @SerializedName("alarm_type_sub")
        private int alarmTypeSub;
        @SerializedName("is_alarm")
        private int isAlarm;
        @SerializedName("channel_name")
        private String channelName;
        @SerializedName("handle_message")
        private String handleMessage;
        @SerializedName("handle_time")
        private String handleTime;
        /**
         * idx, id and status carry no annotation, so their keys are exactly idx, id and status.
         */
        private String idx;
        private String id;
        private int status;
        /**
         * pic_address, part_picture and target_picture are separate string keys, and each is null
         * when missing.
         */
        @SerializedName("pic_address")
        private String picAddress;
        @SerializedName("target_picture")
        private String targetPicture;
        /**
         * Typed as MessageListResponse.Elements.PersonInfo, not the PersonInfo class nested below,
         * so the biz_map object is read with that other class.
         */
        @SerializedName("biz_map")
        private MessageListResponse.Elements.PersonInfo bizMap;
        @SerializedName("alarm_status")
        private int alarmStatus;
        @SerializedName("dev_address")
        private String devAddress;
        @SerializedName("device_id")
        private String deviceId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPuId() {
            return puId;
        }

        public void setPuId(String puId) {
            this.puId = puId;
        }

        public String getIdx() {
            return idx;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public int getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAlarmGrade() {
            return alarmGrade;
        }

        public void setAlarmGrade(int alarmGrade) {
            this.alarmGrade = alarmGrade;
        }

        public String getReportTime() {
            return reportTime;
        }

        public String getPartPicture() {
            return partPicture;
        }

        public void setPartPicture(String partPicture) {
            this.partPicture = partPicture;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public String getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        public String getHandleMessage() {
            return handleMessage;
        }

        public String getAlarmTypeSubName() {
            return alarmTypeSubName;
        }

        public void setAlarmTypeSubName(String alarmTypeSubName) {
            this.alarmTypeSubName = alarmTypeSubName;
        }

        public void setHandleMessage(String handleMessage) {
            this.handleMessage = handleMessage;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getAlarmStatus() {
            return alarmStatus;
        }

        public void setAlarmStatus(int alarmStatus) {
            this.alarmStatus = alarmStatus;
        }

        public String getDevAddress() {
            return devAddress;
        }

        public void setDevAddress(String devAddress) {
            this.devAddress = devAddress;
        }

        public int getAlarmTypeSub() {
            return alarmTypeSub;
        }

        public void setAlarmTypeSub(int alarmTypeSub) {
            this.alarmTypeSub = alarmTypeSub;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public int getIsAlarm() {
            return isAlarm;
        }

        public void setIsAlarm(int isAlarm) {
            this.isAlarm = isAlarm;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getGaCode() {
            return gaCode;
        }

        public void setGaCode(String gaCode) {
            this.gaCode = gaCode;
        }

        public String getPicAddress() {
            return picAddress;
        }

        public void setPicAddress(String picAddress) {
            this.picAddress = picAddress;
        }

        public String getTargetPicture() {
            return targetPicture;
        }

        public void setTargetPicture(String targetPicture) {
            this.targetPicture = targetPicture;
        }

        public MessageListResponse.Elements.PersonInfo getBizMap() {
            return bizMap;
        }

        public void setBizMap(MessageListResponse.Elements.PersonInfo bizMap) {
            this.bizMap = bizMap;
        }

        /**
         * No field in this file refers to this class. Its keys cover vehicle details and person
         * details such as name, gender code and id number.
         */
        public static class PersonInfo implements Serializable {
            @SerializedName("vehicle_model")
            private String vehicleModel;
            @SerializedName("vehicle_color")
            private String vehicleColor;
            @SerializedName("plate_no")
            private String plateNo;
            /**
             * The annotation repeats the field name, which keeps the key "name" even if the field
             * is renamed.
             */
            @SerializedName("name")
            private String name;
            /**
             * similarity is an int, so Gson rejects a fractional JSON number such as 85.5 for this
             * key.
             */
            @SerializedName("similarity")
            private int similarity;
            @SerializedName("gender_code")
            private String genderCode;
            @SerializedName("id_number")
            private String idNumber;
            @SerializedName("disposition_name")
            private String dispositionName;

            public String getVehicleModel() {
                return vehicleModel;
            }

            public void setVehicleModel(String vehicleModel) {
                this.vehicleModel = vehicleModel;
            }

            public String getVehicleColor() {
                return vehicleColor;
            }

            public void setVehicleColor(String vehicleColor) {
                this.vehicleColor = vehicleColor;
            }

            public String getPlateNo() {
                return plateNo;
            }

            public void setPlateNo(String plateNo) {
                this.plateNo = plateNo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSimilarity() {
                return similarity;
            }

            public void setSimilarity(int similarity) {
                this.similarity = similarity;
            }

            public String getGenderCode() {
                return genderCode;
            }

            public void setGenderCode(String genderCode) {
                this.genderCode = genderCode;
            }

            public String getIdNumber() {
                return idNumber;
            }

            public void setIdNumber(String idNumber) {
                this.idNumber = idNumber;
            }

            public String getDispositionName() {
                return dispositionName;
            }

            public void setDispositionName(String dispositionName) {
                this.dispositionName = dispositionName;
            }
        }
    }
}
