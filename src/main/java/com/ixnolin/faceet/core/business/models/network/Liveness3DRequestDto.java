package com.ixnolin.faceet.core.business.models.network;

/**
 * landmarks is the encrypted JSON of one landmark list per image; image is the plain Base64
 * audit-trail JPEG.
 */
public final class Liveness3DRequestDto {
    private final String landmarks;
    private final String image;
    private final String ssn;
    private final String sessionKey;
    private final CameraSizeRequestDto cameraSize;

    public Liveness3DRequestDto(String landmarks, String image, String ssn, String sessionKey, CameraSizeRequestDto cameraSize) {
        this.landmarks = landmarks;
        this.image = image;
        this.ssn = ssn;
        this.sessionKey = sessionKey;
        this.cameraSize = cameraSize;
    }
}
