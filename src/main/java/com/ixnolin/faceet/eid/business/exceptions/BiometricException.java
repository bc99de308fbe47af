/*
 * Carries the caller's message and code; it is never marked shown-to-user.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class BiometricException extends BaseException {
    public BiometricException(String message, int code) {
        super(message, code);
    }
}
