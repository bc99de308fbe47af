package com.ixnolin.faceet.eid.business.models;

/**
 * The flow a request belongs to; its name is sent in the X-Service-Type header.
 */
public enum ServiceType {
    AUTHENTICATION,
    DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE,
    ISSUE_SMART_TRUST_CERTIFICATE,
    ISSUE_NAMAD_CERTIFICATE
}
