package com.calvora.uss.ui.common.model;

import com.calvora.framework.net.response.Response;

/**
 * Answer to creating a favourite folder; data is the new folder's tree code.
 */
public class AddCateLogResponse extends Response {

    private String data;

    public String getData() {
        return data;
    }
}
