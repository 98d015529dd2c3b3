package com.calvora.uss.net;

import com.google.gson.JsonArray;

/**
 * The platform's envelope around a list: {error_code, message, data: [...]}.
 */
public class BaseArrayResponse {

    private String error_code;
    private String message;
    private JsonArray data;

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public JsonArray getData() {
        return data;
    }
}
