package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * The issued certificate, DER encoded in Base64.
 */
public final class IssueCertificateResponseDto {

    @SerializedName("certificate")
    private String certificate;

    public String getCertificate() {
        return certificate;
    }
}
