package com.calvora.uss.net;

import com.google.gson.JsonObject;

/**
 * The platform's envelope around an object: {error_code, message, data}.
 */
public class BaseResponse {

    private String error_code;
    private String message;
    private JsonObject data;

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }
}
