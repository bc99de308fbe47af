/*
 * Exception for an invalid commission token, with error code 16, flagged as eligible to show the
 * user.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class CommissionTokenException extends BaseException {
    public CommissionTokenException() {
        super("commission token is not valid", 16);
        eligibleToShowToUser = true;
    }
}
