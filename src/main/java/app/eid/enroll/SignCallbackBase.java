package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.util.List;

/**
 * Receives what a {@link BiometricSigner} reports, on the main thread. Each listener overrides
 * the outcomes it cares about; the others are ignored.
 */
public abstract class SignCallbackBase {

    public void onComplete(List signatures) {
    }

    public void onError(PKIException exception) {
    }

    public void onKeyExpired(KeyExpiredException exception) {
    }

    public void onNext(String message) {
    }

    public void onSuccess() {
    }

    public void onProgress(String message) {
    }
}
