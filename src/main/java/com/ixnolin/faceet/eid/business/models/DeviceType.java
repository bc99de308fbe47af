/*
 * Device kinds; a value is either SMARTPHONE or CASHLESS.
 */
package com.ixnolin.faceet.eid.business.models;

public enum DeviceType {
    SMARTPHONE,
    CASHLESS
}
