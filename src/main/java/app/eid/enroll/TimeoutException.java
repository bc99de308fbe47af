package app.eid.enroll;

/**
 * Thrown when an API request times out.
 */
public final class TimeoutException extends EidException {
    public TimeoutException() {
        // ValidateTicketObserver also uses this for any InterruptedIOException, not only timeouts.
        super("Request timed out");
    }
}
