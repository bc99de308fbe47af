/*
 * Immutable holder of five user strings set only through the constructor. With no getters, only
 * reflection, as a JSON mapper uses, reads the fields.
 */
package com.ixnolin.faceet.eid.business.models;

/**
 * The registered user, as the host app receives it in JSON.
 */
public final class UserInformation {

    private final String firstName;
    private final String lastName;
    private final String birthDate;
    private final String fatherName;
    private final String traceId;

    public UserInformation(String firstName, String lastName, String birthDate, String fatherName, String traceId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthDate = birthDate;
        this.fatherName = fatherName;
        this.traceId = traceId;
    }
}
