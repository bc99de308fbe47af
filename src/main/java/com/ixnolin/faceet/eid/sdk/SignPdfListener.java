package com.ixnolin.faceet.eid.sdk;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.util.List;

/**
 * Receives the outcome of {@link FaceetEIDSDK#signPdf}: the signed documents, Base64 encoded, in
 * the order given.
 */
public interface SignPdfListener {
    void onSignedPdfs(List<String> signedDocuments);

    void onError(PKIException exception);

    void onKeyExpired(KeyExpiredException exception);

    void onBiometricError(BiometricException exception);
}
