/*
 * Wraps an IOException raised while encrypting data under error code 8, not flagged for users.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

import java.io.IOException;

public final class EncryptionException extends BaseException {
    public EncryptionException(IOException e) {
        super("Some exception happened in encrypting data", e, 8);
    }
}
