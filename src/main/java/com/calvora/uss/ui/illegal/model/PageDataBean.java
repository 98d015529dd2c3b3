package com.calvora.uss.ui.illegal.model;

import com.calvora.framework.net.response.Response;
import com.calvora.uss.net.response.ListResponse;

/**
 * The whole envelope of the object-manage query (its body is not unwrapped): the page under data.
 */
public class PageDataBean<T> extends Response {

    private ListResponse<T> data;

    public ListResponse<T> getData() {
        return data;
    }
}
