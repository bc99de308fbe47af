/*
 * Code 19 error for a timed-out request. Its message may be shown to users.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class RequestTimedOutException extends BaseException {
    public RequestTimedOutException() {
        super("Request timed out", 19);
        eligibleToShowToUser = true;
    }
}
