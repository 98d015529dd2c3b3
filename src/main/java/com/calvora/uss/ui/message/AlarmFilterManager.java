/*
 * Keeps one shared set of alarm filter values: a type, a sub type, a status, and a start and end
 * time. Callers reach the single instance through getInstance and either set all five together
 * with setFilters or change them one at a time; each getter returns the last value written.
 */
package com.calvora.uss.ui.message;

public final class AlarmFilterManager {

    /**
     * Every filter starts at -1, or "-1" for the string sub type, until a setter runs; this class
     * gives that value no special handling.
     */
    private int alarmType = -1;
    private String alarmSubType = "-1";
    private int alarmStatus = -1;
    private long alarmStartTime = -1;
    private long alarmEndTime = -1;

    public void setFilters(int alarmType, String alarmSubType, int alarmStatus,
                           long alarmStartTime, long alarmEndTime) {
        setAlarmType(alarmType);
        setAlarmSubType(alarmSubType);
        setAlarmStatus(alarmStatus);
        setAlarmStartTime(alarmStartTime);
        setAlarmEndTime(alarmEndTime);
    }

    private AlarmFilterManager() {
    }

    public static AlarmFilterManager getInstance() {
        return AlarmFilterManagerHolder.instance;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmSubType() {
        return alarmSubType;
    }

    public void setAlarmSubType(String alarmSubType) {
        this.alarmSubType = alarmSubType;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public long getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmStartTime(long alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public long getAlarmEndTime() {
        return alarmEndTime;
    }

    public void setAlarmEndTime(long alarmEndTime) {
        this.alarmEndTime = alarmEndTime;
    }

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call, and the JVM does that only once.
     */
    private static final class AlarmFilterManagerHolder {
        private static AlarmFilterManager instance = new AlarmFilterManager();
    }
}
