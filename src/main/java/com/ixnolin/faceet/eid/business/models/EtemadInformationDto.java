/*
 * Immutable holder of personal details (names, email, address, phone number and national code),
 * set once in the constructor and read through getters. validate checks only the first and last
 * names against ValidationPatterns.arabicPattern. On a mismatch it throws ValidationException with
 * a message naming that field.
 */
package com.ixnolin.faceet.eid.business.models;

import app.eid.enroll.ValidationPatterns;

import com.ixnolin.faceet.eid.business.exceptions.ValidationException;

public final class EtemadInformationDto {

    private final String persianFirstName;
    private final String persianLastName;
    private final String email;
    private final String address;
    private final String phoneNumber;
    private final String nationalCode;

    public EtemadInformationDto(String persianFirstName, String persianLastName, String email, String address, String phoneNumber, String nationalCode) {
        this.persianFirstName = persianFirstName;
        this.persianLastName = persianLastName;
        this.email = email;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.nationalCode = nationalCode;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getPersianFirstName() {
        return persianFirstName;
    }

    public String getPersianLastName() {
        return persianLastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void validate() throws ValidationException {
        // Both names are optional: null, empty or whitespace-only values skip the pattern check.
        // Any other text must match the whole pattern, because matches() is used.
        if (persianFirstName != null && !persianFirstName.trim().isEmpty())
            if (!ValidationPatterns.arabicPattern.matcher(persianFirstName).matches())
                throw new ValidationException("first name should be persian");
        // The first name is checked before this one, so when both are invalid the exception
        // reports the first name.
        if (persianLastName != null && !persianLastName.trim().isEmpty())
            if (!ValidationPatterns.arabicPattern.matcher(persianLastName).matches())
            throw new ValidationException("last name should be persian");
    }
}
