/*
 * EidException raised in place of an SSLPeerUnverifiedException, with a fixed message.
 */
package app.eid.enroll;

public final class CertificatePinningException
extends EidException {
    public CertificatePinningException() {
        super("Certificate pinning failure!");
    }
}
