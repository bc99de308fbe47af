package com.ixnolin.faceet.core.business.models;

/**
 * One face mesh point in image pixels; z is the depth the mesh estimates.
 */
public final class Landmark {
    public final float x;
    public final float y;
    public final float z;

    public Landmark(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
