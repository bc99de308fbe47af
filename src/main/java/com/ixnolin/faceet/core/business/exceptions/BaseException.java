package com.ixnolin.faceet.core.business.exceptions;

/**
 * Base of every SDK error: a message, an optional cause and a numeric code that travels to the
 * host app. Unchecked, so it can also leave an OkHttp interceptor. Only messages marked
 * eligibleToShowToUser are shown as they are.
 */
public class BaseException extends RuntimeException {

    protected boolean eligibleToShowToUser;
    private final int code;

    public BaseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public BaseException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public boolean isEligibleToShowToUser() {
        return eligibleToShowToUser;
    }

    public String getDefaultMessage() {
        return "An error occurred in the Faceet SDK";
    }

    public int getCode() {
        return code;
    }
}
