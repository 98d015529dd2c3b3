package com.calvora.uss.ui.illegal.event;

/**
 * Filters of the recent events of one checkpoint device, kept for the whole process: set by its bar and filter
 * panel, sent with each event list request. Empty or null means no filter.
 */
public final class SelectedIllegalEventParamsManager {

    private String mStartTime;
    private String mEndTime;
    private String mPlateNo;
    private String mAlarmType;
    private String mChannelType;
    private String mDeviceName;
    private String mDeviceCode;

    private SelectedIllegalEventParamsManager() {
    }

    public static SelectedIllegalEventParamsManager getInstance() {
        return Holder.INSTANCE;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getPlateNo() {
        return mPlateNo;
    }

    public void setPlateNo(String plateNo) {
        mPlateNo = plateNo;
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public void setChannelType(String channelType) {
        mChannelType = channelType;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getDeviceCode() {
        return mDeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    private static class Holder {
        private static SelectedIllegalEventParamsManager INSTANCE = new SelectedIllegalEventParamsManager();
    }
}
