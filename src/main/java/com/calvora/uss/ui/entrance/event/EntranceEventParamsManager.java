/*
 * Process-wide filter for the entrance event tab. A lazily created singleton adds guard name,
 * device name and device area id to the fields it inherits. Each of the three is a plain getter
 * and setter pair, and each starts empty.
 */
package com.calvora.uss.ui.entrance.event;

/**
 * Filter of the event tab: the recent-events filter plus guard, device and device area; kept for
 * the process, "" means not set.
 */
public class EntranceEventParamsManager extends SelectedEntranceEventParamsManager {
    private static EntranceEventParamsManager sInstance;

    private String mGuardName = "";
    private String mDeviceName = "";
    private String mDeviceAreaId = "";

    private EntranceEventParamsManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the private
     * constructor makes this the only way to get one.
     */
    public static synchronized EntranceEventParamsManager getInstance() {
        if (sInstance == null) {
            sInstance = new EntranceEventParamsManager();
        }
        return sInstance;
    }

    public String getGuardName() {
        return mGuardName;
    }

    public void setGuardName(String guardName) {
        mGuardName = guardName;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getDeviceAreaId() {
        return mDeviceAreaId;
    }

    public void setDeviceAreaId(String deviceAreaId) {
        mDeviceAreaId = deviceAreaId;
    }
}
