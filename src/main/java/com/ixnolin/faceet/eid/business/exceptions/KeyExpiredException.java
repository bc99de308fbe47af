/*
 * Expired-key error with the fixed message and code 4.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class KeyExpiredException extends BaseException {
    public KeyExpiredException() {
        super("Key is expired", 4);
    }
}
