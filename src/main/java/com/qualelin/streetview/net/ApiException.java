package com.qualelin.streetview.net;

/**
 * A failed request to the street-view server: code is the HTTP status, or -1 when no answer came.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
