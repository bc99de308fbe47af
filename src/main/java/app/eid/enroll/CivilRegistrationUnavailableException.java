/*
 * EidException with a fixed message saying civil registration is out of service.
 */
package app.eid.enroll;

public final class CivilRegistrationUnavailableException
extends EidException {
    public CivilRegistrationUnavailableException() {
        super("Civil registration is out of service.");
    }
}
