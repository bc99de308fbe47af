/*
 * Code 12 error for a rooted device. Its message may be shown to users.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class DeviceRootedException extends BaseException {
    public DeviceRootedException() {
        super("Device is rooted", 12);
        eligibleToShowToUser = true;
    }
}
