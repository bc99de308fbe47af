/*
 * Relays three signing outcomes one-to-one: the signatures to onSignedPdfs, a PKI error to onError
 * and key expiry to onKeyExpired, each argument passed as received.
 */
package app.eid.enroll;

import android.app.Activity;

import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.sdk.SignPdfListener;

import java.util.List;

/**
 * Hands the outcome of a PDF signing to the SDK caller's {@link SignPdfListener}.
 */
public final class PdfSignCallback extends SignCallbackBase {
    public final SignPdfListener listener;
    public final BiometricSigner signer;
    public final Activity activity;

    public PdfSignCallback(SignPdfListener listener, BiometricSigner signer, Activity activity) {
        this.listener = listener;
        this.signer = signer;
        this.activity = activity;
    }

    /**
     * The list is raw-typed, so its element type is whatever the signing code produced.
     */
    @Override
    public void onComplete(List signatures) {
        listener.onSignedPdfs(signatures);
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
