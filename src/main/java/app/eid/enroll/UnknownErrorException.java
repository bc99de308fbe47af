/*
 * Exception whose message is always the fixed text Unknown error.
 */
package app.eid.enroll;

public final class UnknownErrorException extends EidException {
    public UnknownErrorException() {
        super("Unknown error");
    }
}
