/*
 * Code 11 error whose message is the cause's toString, or null.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class PKIException extends BaseException {
    public PKIException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause, 11);
    }
}
