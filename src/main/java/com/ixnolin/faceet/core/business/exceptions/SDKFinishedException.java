/*
 * Code 9 error for a finished SDK. It is not marked for display to users.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class SDKFinishedException extends BaseException {
    public SDKFinishedException() {
        super("SDK has been finished", 9);
    }
}
