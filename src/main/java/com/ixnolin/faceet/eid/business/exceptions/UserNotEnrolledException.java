/*
 * Code 10 error with the fixed message "User is not enrolled".
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class UserNotEnrolledException extends BaseException {
    public UserNotEnrolledException() {
        super("User is not enrolled", 10);
    }
}
