package com.ixnolin.faceet.core.business.models;

/**
 * Warnings found on the device; a lower priority value is shown first.
 */
public enum LocalFailureError {
    LENS(2), SOUND(6), SENSOR(1), MOVE_CLOSE(3), OUT_OF_FRAME_3D(4), OUT_OF_FRAME_2D(5);

    public final int priority;

    LocalFailureError(int priority) {
        this.priority = priority;
    }
}
