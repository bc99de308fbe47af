/*
 * Fixed integer keys that CheckRunner hands out through getCheckKeys. Each method returns its own
 * constant from 2 to 10, and no two of them are equal. The values do not follow the order of the
 * methods: getToken returns 3, between resultKey at 2 and statusKey at 4.
 */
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

    public int processingKey() {
        return 7;
    }

    public int runnerKey() {
        return 8;
    }

    public int baseKey() {
        return 9;
    }

    public int id() {
        return 10;
    }
}
