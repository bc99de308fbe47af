/*
 * Exception whose message always reports smart trust as out of service.
 */
package app.eid.enroll;

public final class SmartTrustUnavailableException extends EidException {
    public SmartTrustUnavailableException() {
        super("Smart trust is out of service.");
    }
}
