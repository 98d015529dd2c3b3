/*
 * Holds a person's name, mobile number and numeric organisation index, as read from the
 * object-manage service.
 */
package com.calvora.uss.ui.illegal.model;

/**
 * One person record of the object-manage service.
 */
public class PersonBean {

    private String user_name;
    private String cell_phone;
    private int org_index;

    public String getUser_name() {
        return user_name;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public int getOrg_index() {
        return org_index;
    }
}
