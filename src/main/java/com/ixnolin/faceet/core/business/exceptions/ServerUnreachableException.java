/*
 * Code 21 error for a server that cannot be reached. Its message may be shown to users.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class ServerUnreachableException extends BaseException {
    public ServerUnreachableException() {
        super("Server is unreachable", 21);
        eligibleToShowToUser = true;
    }
}
