package app.eid.enroll;

/**
 * Thrown when the provided state (province) code is invalid.
 */
public final class StateCodeException extends EidException {
    public StateCodeException() {
        // The message is fixed, and no cause is attached.
        super("State code is invalid");
    }
}
