package com.calvora.uss.ui.common.model;

import com.calvora.framework.net.request.Request;

/**
 * Body for creating a favourite folder of the given type (0 for IPC channels).
 */
public class AddCateLogRequest extends Request {

    private String name;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
