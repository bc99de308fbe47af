package app.eid.enroll;

/**
 * Exception thrown when there is no internet connection available.
 * This exception is used to indicate that the device cannot establish a network connection
 * to perform the requested operation.
 */
public final class NoInternetException extends EidException {
    /**
     * Posted when the host name cannot be resolved (UnknownHostException).
     */
    public NoInternetException() {
        super("No internet connection");
    }
}
