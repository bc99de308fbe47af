package com.ixnolin.faceet.core.business.models;

/**
 * Outcome of a check and the token the server gave with it (null when there is none).
 */
public final class Result {
    private final boolean result;
    private final String token;

    public Result(boolean result, String token) {
        this.result = result;
        this.token = token;
    }

    public boolean getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }
}
