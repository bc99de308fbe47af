package com.google.android.gms.common.api;

import java.io.Serializable;

/** Stand-in: Play services' Status (play-services-basement is not served here), carried in the SMS_RETRIEVED broadcast. */
public final class Status implements Serializable {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
