package com.ixnolin.faceet.eid.business.exceptions;

/**
 * Base of every SDK error: a message, an optional cause and a numeric code that travels to the
 * host app. Only messages marked eligibleToShowToUser are shown as they are.
 */
public class BaseException extends Exception {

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
        return "An error occurred in the eID SDK";
    }

    public int getCode() {
        return code;
    }
}
