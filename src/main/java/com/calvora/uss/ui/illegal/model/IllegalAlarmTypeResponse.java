package com.calvora.uss.ui.illegal.model;

/**
 * One driving-offence type of the dictionary: key is its code (5 超速, 6 逆行, 7 违停, 8 低速), value
 * its name.
 */
public class IllegalAlarmTypeResponse {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
