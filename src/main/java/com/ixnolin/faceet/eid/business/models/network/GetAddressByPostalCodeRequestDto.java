/*
 * Immutable JSON body for an address lookup by postal code; each of its three string fields is set
 * once by the constructor and serialized under the key given in its annotation.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GetAddressByPostalCodeRequestDto {
    @SerializedName("nationalCode")
    private final String nationalCode;
    @SerializedName("authenticationReferenceToken")
    private final String authenticationReferenceToken;
    @SerializedName("postalCode")
    private final String postalCode;

    /**
     * Argument order is national code, token, postal code; all three are strings, so swapped
     * arguments compile without any error.
     */
    public GetAddressByPostalCodeRequestDto(String nationalCode, String authenticationReferenceToken, String postalCode) {
        this.nationalCode = nationalCode;
        this.authenticationReferenceToken = authenticationReferenceToken;
        this.postalCode = postalCode;
    }

    public String getAuthenticationReferenceToken() {
        return authenticationReferenceToken;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
