/*
 * Holds the same filter and paging values as AlarmListRequest, on the framework Request type, but
 * stores last_id as the text it was given. Parsing moves from the setter to getLast_id, so a bad
 * id is accepted when set and fails each time it is read.
 */
package com.calvora.uss.ui.message.model;

import com.calvora.framework.net.request.Request;

public class AlarmListRequestNew extends Request {
    /**
     * start_time and end_time are stored as text in whatever format the caller supplies; nothing
     * here checks or converts them.
     */
    private String start_time;
    private String end_time;
    /**
     * Starts null, which getLast_id reads as 0 until setLast_id has been called.
     */
    private String last_id;
    /**
     * Ten results per page unless setPage_size is called.
     */
    private int page_size = 10;
    private String alarm_grades;
    private String pu_ids;
    private String device_name;
    private String alarm_types;
    private String alarm_type_subs;
    private String ga_codes;
    private String status;
    private String org_index;
    /**
     * page_no is text while page_size is an int.
     */
    private String page_no;

    public String getAlarm_grades() {
        return alarm_grades;
    }

    public void setAlarm_grades(String alarm_grades) {
        this.alarm_grades = alarm_grades;
    }

    public String getAlarm_type_subs() {
        return alarm_type_subs;
    }

    public void setAlarm_type_subs(String alarm_type_subs) {
        this.alarm_type_subs = alarm_type_subs;
    }

    public String getAlarm_types() {
        return alarm_types;
    }

    public void setAlarm_types(String alarm_types) {
        this.alarm_types = alarm_types;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGa_codes() {
        return ga_codes;
    }

    public void setGa_codes(String ga_codes) {
        this.ga_codes = ga_codes;
    }

    /**
     * Parses on every call: after setLast_id("42") this returns 42, and as long as the value is
     * not changed, each call gives the same result.
     */
    public long getLast_id() {
        // A null last_id reads as 0; Long.parseLong throws NumberFormatException when last_id is
        // not a number.
        return last_id == null ? 0 : Long.parseLong(last_id);
    }

    /**
     * Accepts any text without checking, so "abc" is stored here and fails only later, in
     * getLast_id.
     */
    public void setLast_id(String last_id) {
        // A null argument is kept as null, which getLast_id reads as 0.
        this.last_id = last_id;
    }

    public String getOrg_index() {
        return org_index;
    }

    public void setOrg_index(String org_index) {
        this.org_index = org_index;
    }

    public String getPage_no() {
        return page_no;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getPu_ids() {
        return pu_ids;
    }

    public void setPu_ids(String pu_ids) {
        this.pu_ids = pu_ids;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
