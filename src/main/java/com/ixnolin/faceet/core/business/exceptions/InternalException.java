/*
 * Code 0 catch-all error. It is not marked for display to users.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class InternalException extends BaseException {
    public InternalException() {
        super("Internal error", 0);
    }
}
