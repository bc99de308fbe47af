package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Represents an exception that is thrown when a commission token is not valid.
 * This exception extends the BaseException class.
 */
public final class InvalidCommissionTokenException extends BaseException {
    public InvalidCommissionTokenException() {
        // Code 7 identifies this error among BaseException codes.
        super("commission token is not valid", 7);
    }
}
