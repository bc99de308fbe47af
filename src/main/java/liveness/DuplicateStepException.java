/*
 * Error code 17 for a repeated commission step, flagged as suitable to show users.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class DuplicateStepException extends BaseException {
    public DuplicateStepException() {
        super("duplicate step for commission reached", 17);
        eligibleToShowToUser = true;
    }
}
