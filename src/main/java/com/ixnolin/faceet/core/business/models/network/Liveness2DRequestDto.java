package com.ixnolin.faceet.core.business.models.network;

/**
 * frame is the encrypted Base64 JPEG; sessionKey lets the server derive the same AES key.
 */
public final class Liveness2DRequestDto {
    private final String frame;
    private final String ssn;
    private final String sessionKey;
    private final CameraSizeRequestDto cameraSize;

    public Liveness2DRequestDto(String frame, String ssn, String sessionKey, CameraSizeRequestDto cameraSize) {
        this.frame = frame;
        this.ssn = ssn;
        this.sessionKey = sessionKey;
        this.cameraSize = cameraSize;
    }
}
