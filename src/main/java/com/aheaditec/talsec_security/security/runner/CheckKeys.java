package com.aheaditec.talsec_security.security.runner;

/**
 * The runner's key of each check.
 */
public class CheckKeys {
    public int getToken() {
        return 3;
    }

    public int resultKey() {
        return 2;
    }

    public int statusKey() {
        return 4;
    }

    public int digestKey() {
        return 5;
    }

    public int scheduleKey() {
        return 6;
    }
}
