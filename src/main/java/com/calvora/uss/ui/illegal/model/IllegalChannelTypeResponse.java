package com.calvora.uss.ui.illegal.model;

/**
 * One checkpoint channel type of the dictionary: key is its code (1 违停球, 2 测速卡口), value its
 * name.
 */
public class IllegalChannelTypeResponse {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
