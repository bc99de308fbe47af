package app.eid.enroll;

public final class InvalidDataException extends EidException {
    public InvalidDataException() {
        super("Invalid data");
    }
}
