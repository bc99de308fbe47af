/*
 * Code 13 error that carries the caller's own message.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class ValidationException extends BaseException {
    public ValidationException(String message) {
        super(message, 13);
    }
}
