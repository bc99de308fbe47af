/*
 * Severity of a client event; ERROR is its only constant.
 */
package com.ixnolin.faceet.core.business.models.network;

public enum EventLevel {
    ERROR
}
