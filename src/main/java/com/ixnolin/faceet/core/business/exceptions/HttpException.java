/*
 * Code 6 failure of an HTTP request, which may wrap its cause. Its message is not marked as fit to
 * show users.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class HttpException extends BaseException {
    public HttpException() {
        super("Some exception happened in http request", 6);
    }

    public HttpException(Throwable cause) {
        super("Some exception happened in http request", cause, 6);
    }
}
