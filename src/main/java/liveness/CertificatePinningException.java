/*
 * Exception for a failed certificate pinning check, with error code 14.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class CertificatePinningException extends BaseException {
    public CertificatePinningException() {
        super("Certificate pinning failure!", 14);
    }
}
