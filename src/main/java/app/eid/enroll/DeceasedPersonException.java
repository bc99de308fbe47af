package app.eid.enroll;

/**
 * Exception thrown when attempting to perform an operation on a deceased person's record.
 * This exception extends {@link EidException} and indicates that the specified person
 * has been marked as deceased in the system.
 */
public final class DeceasedPersonException extends EidException {
    /**
     * Set when the registration error body names DeceasedPersonException.
     */
    public DeceasedPersonException() {
        super("Person is dead");
    }
}
