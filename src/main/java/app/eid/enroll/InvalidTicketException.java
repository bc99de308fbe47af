/*
 * EidException with a fixed message reporting that the ticket is invalid.
 */
package app.eid.enroll;

public final class InvalidTicketException
extends EidException {
    public InvalidTicketException() {
        super("Ticket is invalid");
    }
}
