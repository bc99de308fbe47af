/*
 * A 3D liveness answer as deserialized; absent keys leave false and null.
 */
package com.ixnolin.faceet.core.business.models.network;

public final class Liveness3DResponseDto {
    private boolean passed;
    private String token;

    public boolean isPassed() {
        return passed;
    }

    public String getToken() {
        return token;
    }
}
