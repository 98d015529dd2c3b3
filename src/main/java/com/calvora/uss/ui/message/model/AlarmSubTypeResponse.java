package com.calvora.uss.ui.message.model;

/**
 * One alarm sub-type of an alarm type: id is the alarm_type_sub code, remark its name.
 */
public class AlarmSubTypeResponse {

    private int id;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
