/*
 * Adapts the signer's callbacks to the SDK caller's SignListener. Each signature passed to onNext
 * is wrapped in a SignResult and forwarded, and errors and key expiry are forwarded unchanged.
 * onComplete, onSuccess and onProgress keep the base class's empty bodies, so those reports reach
 * no listener.
 */
package app.eid.enroll;

import android.app.Activity;

import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.SignResult;
import com.ixnolin.faceet.eid.sdk.SignListener;

/**
 * Hands the outcome of a text signing to the SDK caller's {@link SignListener}.
 */
public final class SignOperation extends SignCallbackBase {
    public final Activity activity;
    public final SignListener listener;
    public final BiometricSigner signer;

    public SignOperation(Activity activity, SignListener listener, BiometricSigner signer) {
        this.activity = activity;
        this.listener = listener;
        this.signer = signer;
    }

    @Override
    public void onNext(String signature) {
        // Each call delivers one signature, so a caller signing several texts gets one
        // onSignedText per signature; the second SignResult argument is always null here.
        listener.onSignedText(new SignResult(signature, null));
    }

    @Override
    public void onError(PKIException exception) {
        listener.onError(exception);
    }

    @Override
    public void onKeyExpired(KeyExpiredException exception) {
        listener.onKeyExpired(exception);
    }
}
