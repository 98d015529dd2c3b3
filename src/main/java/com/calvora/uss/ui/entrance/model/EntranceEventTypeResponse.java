package com.calvora.uss.ui.entrance.model;

/**
 * One pass-event type: key is the code sent as eventType, value its name.
 */
public class EntranceEventTypeResponse {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
