package com.google.android.gms.common.api;

/** Stand-in: Play services' status codes (play-services-basement is not served here); the two SMS User Consent reports. */
public final class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 15;

    private CommonStatusCodes() {
    }
}
