/*
 * Wraps a GeneralSecurityException from PKI processing under error code 11, not flagged for users.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

import java.security.GeneralSecurityException;

public final class PkiException extends BaseException {
    public PkiException(GeneralSecurityException e) {
        super("Exception happened in PKI process", e, 11);
    }
}
