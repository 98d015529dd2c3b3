package com.calvora.uss.ui.entrance.model;

/**
 * One organisation and its whole path: key is the org_index, value the org_name path.
 */
public class EntranceDepartmentTreePathResponse {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
