/*
 * Holds one process-wide set of filter values for a device's recent-event list. getInstance
 * creates the single instance on its first call and returns that same instance afterwards, and
 * screens read and write the fields through plain getters and setters.
 */
package com.calvora.uss.ui.entrance.event;

/**
 * Filter of one device's recent events (person, department, event type, capture image, time
 * range), kept for the process; "" means not set.
 */
public class SelectedEntranceEventParamsManager {
    /**
     * Created lazily by getInstance, which is synchronized so that two threads calling it for the
     * first time at once still share one instance.
     */
    private static SelectedEntranceEventParamsManager sInstance;

    /**
     * Every filter starts as the empty string, so a reader sees an unset value as "" rather than
     * null.
     */
    private String mPersonName = "";
    private String mPersonNo = "";
    private String mDepartmentNo = "";
    private String mEventType = "";
    private String mImgType = "";
    private String mStartTime = "";
    private String mEndTime = "";

    /**
     * Protected rather than private, so subclasses can be built; code in this package can also
     * call it directly.
     */
    protected SelectedEntranceEventParamsManager() {
    }

    public static synchronized SelectedEntranceEventParamsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SelectedEntranceEventParamsManager();
        }
        return sInstance;
    }

    public String getPersonName() {
        return mPersonName;
    }

    public void setPersonName(String personName) {
        mPersonName = personName;
    }

    public String getPersonNo() {
        return mPersonNo;
    }

    public void setPersonNo(String personNo) {
        mPersonNo = personNo;
    }

    public String getDepartmentNo() {
        return mDepartmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        mDepartmentNo = departmentNo;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getImgType() {
        return mImgType;
    }

    public void setImgType(String imgType) {
        mImgType = imgType;
    }

    public String getStartTime() {
        return mStartTime;
    }

    /**
     * Stored as given; nothing here checks the format, or that the start comes before the end.
     */
    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }
}
