/*
 * Names the two card faces a scan can target, front or rear.
 */
package com.ixnolin.faceet.eid.app.activities;

public enum CardSide {
    FRONT, REAR
}
