/*
 * Request body for a 2D face match by picture. It carries the ssn, a token and the picture, all
 * fixed at construction and with no getters.
 */
package com.ixnolin.faceet.business.models.network;

public final class Match2D2DByPictureRequestDto {
    private final String ssn;
    private final String token;
    private final String picture;

    public Match2D2DByPictureRequestDto(String ssn, String token, String picture) {
        this.ssn = ssn;
        this.token = token;
        this.picture = picture;
    }
}
