package app.eid.enroll;

/**
 * Exception thrown when an invalid authentication token is detected.
 * This exception indicates that the provided authentication token is invalid.
 */
public final class InvalidAuthTokenException extends EidException {
    /**
     * Set when the registration error body names InvalidAuthenticationTokenException.
     */
    public InvalidAuthTokenException() {
        super("Authentication token is invalid.");
    }
}
