package com.calvora.framework.net.response;

import java.io.Serializable;

/**
 * Base of the platform's answers. The envelope's code and message, when the body still carries them;
 * an answer without a code, or with code "0", is a success.
 */
public class Response implements Serializable {

    private String error_code;

    private String message;

    public boolean isSuccess() {
        return error_code == null || error_code.isEmpty() || "0".equals(error_code);
    }

    public String getErrorCode() {
        return error_code;
    }

    public void setErrorCode(String errorCode) {
        this.error_code = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
