/*
 * EidException with a fixed message: the national code differs from the commission payer's.
 */
package app.eid.enroll;

public final class NationalCodeMismatchException
extends EidException {
    public NationalCodeMismatchException() {
        super("The national code does not match the commission payer");
    }
}
