/*
 * The two modes, MODE_2D and MODE_3D, with no other values.
 */
package com.ixnolin.faceet.core.business.models;

public enum Mode {
    MODE_2D, MODE_3D
}
