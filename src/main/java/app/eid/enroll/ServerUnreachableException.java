/*
 * Exception whose message always states that the server cannot be reached.
 */
package app.eid.enroll;

public final class ServerUnreachableException extends EidException {
    public ServerUnreachableException() {
        super("Server is unreachable");
    }
}
