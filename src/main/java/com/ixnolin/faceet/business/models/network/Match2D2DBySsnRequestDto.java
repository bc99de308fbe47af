/*
 * Request body for a 2D match by ssn. It carries a token and a serial number instead of a picture,
 * and its fields are set once in the constructor.
 */
package com.ixnolin.faceet.business.models.network;

public final class Match2D2DBySsnRequestDto {
    private final String ssn;
    private final String token;
    private final String serialNumber;

    public Match2D2DBySsnRequestDto(String ssn, String token, String serialNumber) {
        this.ssn = ssn;
        this.token = token;
        this.serialNumber = serialNumber;
    }
}
