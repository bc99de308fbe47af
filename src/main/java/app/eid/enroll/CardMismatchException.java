package app.eid.enroll;

/**
 * Thrown when the front and rear of an ID card do not match.
 */
public final class CardMismatchException extends EidException {
    public CardMismatchException() {
        // The message is fixed, and no cause is attached.
        super("Error in matching the front and rear of ID card");
    }
}
