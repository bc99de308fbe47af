/*
 * Result of a 2D match: whether authentication passed and the reference token. No constructor or
 * setter fills the fields, so they stay false and null unless set from outside the class.
 */
package com.ixnolin.faceet.business.models.network;

public final class Match2D2DResponseDto {
    private boolean authenticated;
    private String authenticationReferenceToken;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getAuthenticationReferenceToken() {
        return authenticationReferenceToken;
    }
}
