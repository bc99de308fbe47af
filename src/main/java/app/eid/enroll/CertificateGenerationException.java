package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Exception class for errors that occur during certificate generation.
 * Extends BaseException to provide custom error handling for certificate operations.
 */
public final class CertificateGenerationException extends BaseException {

    public CertificateGenerationException(String message, Exception ex) {
        // Code 0; the message may be shown to the user.
        super(message, ex, 0);
        this.eligibleToShowToUser = true;
    }

    public CertificateGenerationException(String message) {
        // The message-only form passes a null cause.
        this(message, null);
        this.eligibleToShowToUser = true;
    }
}
