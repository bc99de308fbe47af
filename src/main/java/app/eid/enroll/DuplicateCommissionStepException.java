package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Represents an exception that is thrown when a duplicate step
 * for commission is reached during a certain process.
 */
public final class DuplicateCommissionStepException extends BaseException {
    public DuplicateCommissionStepException() {
        // Code 8 identifies this error among BaseException codes.
        super("duplicate step for commission reached", 8);
    }
}
