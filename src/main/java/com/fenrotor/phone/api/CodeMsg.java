package com.fenrotor.phone.api;

/**
 * Error code and message of a failed request.
 */
public class CodeMsg {
    private final int code;
    private final String message;

    public CodeMsg(int code, String message) {
        this.code = code;
        // The message may be null; nothing here checks it.
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
