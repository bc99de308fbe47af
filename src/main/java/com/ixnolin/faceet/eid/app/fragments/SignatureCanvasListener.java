/*
 * Keeps a reference to the signature fragment as a SignatureListener and adds no methods or
 * behaviour of its own.
 */
package com.ixnolin.faceet.eid.app.fragments;

import com.ixnolin.faceet.eid.app.custom_views.SignatureListener;

public final class SignatureCanvasListener implements SignatureListener {

    public final SignatureFragment signatureFragment;

    public SignatureCanvasListener(SignatureFragment signatureFragment) {
        this.signatureFragment = signatureFragment;
    }

}
