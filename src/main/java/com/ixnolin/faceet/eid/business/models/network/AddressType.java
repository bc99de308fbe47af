package com.ixnolin.faceet.eid.business.models.network;

/**
 * Kinds of address the server accepts; the app's address types convert to these by constant name.
 */
public enum AddressType {
    HOME,
    OFFICE,
    WORKSHOP,
    FACTORY,
    CENTRAL_OFFICE,
    TEMPORARY
}
