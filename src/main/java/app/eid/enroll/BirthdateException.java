package app.eid.enroll;

/**
 * Thrown when the user's birth date is wrong.
 */
public final class BirthdateException extends EidException {
    public BirthdateException() {
        // The message is fixed, and no cause is attached.
        super("User Birthdate is wrong.");
    }
}
