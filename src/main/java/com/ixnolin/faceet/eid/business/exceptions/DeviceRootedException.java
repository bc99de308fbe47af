/*
 * Rooted-device error with the fixed message and code 12.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class DeviceRootedException extends BaseException {
    public DeviceRootedException() {
        super("Device is rooted", 12);
    }
}
