/*
 * Level of a reported event; ERROR is the only constant.
 */
package com.ixnolin.faceet.eid.business.models.network;

public enum EventLevel {
    ERROR
}
