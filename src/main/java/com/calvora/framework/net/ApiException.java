package com.calvora.framework.net;

/**
 * A platform answer that carries an error code.
 */
public class ApiException extends Exception {

    public final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
