/*
 * Signing callbacks: a SignResult on success, or PKIException, KeyExpiredException or
 * BiometricException, each on its own method so implementers handle them apart.
 */
package com.ixnolin.faceet.eid.sdk;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.SignResult;

/**
 * Receives the outcome of {@link FaceetEIDSDK#sign}.
 */
public interface SignListener {
    void onSignedText(SignResult result);

    void onError(PKIException exception);

    void onKeyExpired(KeyExpiredException exception);

    void onBiometricError(BiometricException exception);
}
