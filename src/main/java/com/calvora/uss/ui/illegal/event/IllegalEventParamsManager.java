/*
 * Keeps one process-wide set of checkpoint event filters. getInstance returns the instance that
 * the JVM builds when the nested Holder class is first loaded. Fields are read and written through
 * plain accessors. The subclass for a single device's events gets its own separate instance in the
 * same way.
 */
package com.calvora.uss.ui.illegal.event;

/**
 * Filters of the checkpoint event tab, kept for the whole process: set by its bars and filter panel, sent with each
 * event list request. Empty or null means no filter.
 */
public class IllegalEventParamsManager {

    /**
     * Every field starts as null, unlike the entrance filters, which start as empty strings.
     * Readers must treat both null and empty as unset. Times are stored as given, without any
     * format check.
     */
    private String mStartTime;
    private String mEndTime;
    private String mPlateNo;
    private String mAlarmType;
    private String mChannelType;
    private String mDeviceName;
    private String mDeviceCode;

    /**
     * Package-private so that the subclass in this package can call it. Code outside the package
     * goes through getInstance.
     */
    IllegalEventParamsManager() {
    }

    public static IllegalEventParamsManager getInstance() {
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

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM makes class
     * initialisation thread-safe, so no lock is needed.
     */
    private static class Holder {
        private static IllegalEventParamsManager INSTANCE = new IllegalEventParamsManager();
    }
}
