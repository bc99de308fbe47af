/*
 * Marital states, SINGLE or MARRIED, sent by constant name.
 */
package com.ixnolin.faceet.eid.business.models.network;

public enum MarriageStatus {
    SINGLE,
    MARRIED
}
