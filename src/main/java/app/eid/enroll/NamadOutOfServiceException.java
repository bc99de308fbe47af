package app.eid.enroll;

/**
 * Exception thrown when the NAMAD service is out of service.
 * This exception extends {@link EidException} and indicates that the NAMAD service
 * is currently unavailable or experiencing issues.
 */
public final class NamadOutOfServiceException extends EidException {
    /**
     * Mapped to the NAMAD out-of-service message in ExceptionMessageMapper.
     */
    public NamadOutOfServiceException() {
        super("Namad is out of service.");
    }
}
