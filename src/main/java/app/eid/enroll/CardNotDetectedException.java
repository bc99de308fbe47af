/*
 * An EidException whose fixed message says no ID card was found.
 */
package app.eid.enroll;

public final class CardNotDetectedException extends EidException {
    public CardNotDetectedException() {
        super("ID card is not detected in the image");
    }
}
