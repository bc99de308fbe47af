/*
 * Immutable width and height pair, nested as cameraSize in both liveness requests.
 */
package com.ixnolin.faceet.core.business.models.network;

public final class CameraSizeRequestDto {
    private final int width;
    private final int height;

    public CameraSizeRequestDto(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
