/*
 * Holds two signed strings, set once in the constructor and only read through getters;
 * SignListener.onSignedText receives it on success.
 */
package com.ixnolin.faceet.eid.business.models;

public final class SignResult {

    private final String signedText;
    private final String signedTextWithNationalCode;

    public SignResult(String signedText, String signedTextWithNationalCode) {
        this.signedText = signedText;
        this.signedTextWithNationalCode = signedTextWithNationalCode;
    }

    public String getSignedText() {
        return signedText;
    }

    public String getSignedTextWithNationalCode() {
        return signedTextWithNationalCode;
    }
}
