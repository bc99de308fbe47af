/*
 * Error code 18 for an expired commission token, flagged as suitable to show users.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class TokenExpiredException extends BaseException {
    public TokenExpiredException() {
        super("commission token expired", 18);
        eligibleToShowToUser = true;
    }
}
