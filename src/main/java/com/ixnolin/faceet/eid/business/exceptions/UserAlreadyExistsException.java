/*
 * Code 6 error with the fixed message "User already exists".
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class UserAlreadyExistsException extends BaseException {
    public UserAlreadyExistsException() {
        super("User already exists", 6);
    }
}
