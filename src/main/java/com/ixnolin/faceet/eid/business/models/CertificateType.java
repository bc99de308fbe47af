/*
 * Certificate kinds; a value is either ETEMAD or NAMAD.
 */
package com.ixnolin.faceet.eid.business.models;

public enum CertificateType {
    ETEMAD,
    NAMAD
}
