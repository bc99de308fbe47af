/*
 * Code 20 error for a missing connection. Its message may be shown to users.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class InternetConnectionException extends BaseException {
    public InternetConnectionException() {
        super("No internet connection", 20);
        eligibleToShowToUser = true;
    }
}
