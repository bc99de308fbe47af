/*
 * Immutable holder of personal details: names, a father name, email, a shahab code, address, phone
 * number and national code, read through getters. validate runs its field checks in a fixed order
 * and throws ValidationException at the first failure, so each call reports at most one problem.
 */
package com.ixnolin.faceet.eid.business.models;

import app.eid.enroll.ValidationPatterns;

import com.ixnolin.faceet.eid.business.exceptions.ValidationException;

public final class NamadInformationDto {

    private final String persianFirstName;
    private final String persianLastName;
    private final String persianFatherName;
    private final String email;
    private final String shahabCode;
    private final String address;
    private final String phoneNumber;
    private final String nationalCode;

    public NamadInformationDto(String persianFirstName, String persianLastName, String persianFatherName, String email, String shahabCode, String address, String phoneNumber, String nationalCode) {
        this.persianFirstName = persianFirstName;
        this.persianLastName = persianLastName;
        this.persianFatherName = persianFatherName;
        this.email = email;
        this.shahabCode = shahabCode;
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

    public String getPersianFatherName() {
        return persianFatherName;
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

    public String getShahabCode() {
        return shahabCode;
    }

    public void validate() throws ValidationException {
        // The first name is required: null throws, and any non-null value must fully match
        // arabicPattern. Unlike in EtemadInformationDto, blank text is not skipped and goes to the
        // pattern check.
        if (persianFirstName == null)
            throw new ValidationException("first name required");
        else if (!ValidationPatterns.arabicPattern.matcher(persianFirstName).matches())
            throw new ValidationException("first name should be persian");

        if (persianLastName == null)
            throw new ValidationException("last name required");
        else if (!ValidationPatterns.arabicPattern.matcher(persianLastName).matches())
            throw new ValidationException("last name should be persian");

        // The father name stays optional: null or whitespace-only skips the check, and other text
        // must match the pattern.
        if (persianFatherName != null && !persianFatherName.trim().isEmpty())
            if (!ValidationPatterns.arabicPattern.matcher(persianFatherName).matches())
                throw new ValidationException("father name should be persian");

        // The shahab code is only checked for null. Its content, and the email, address, phone
        // number and national code, are not validated here.
        if (shahabCode == null)
            throw new ValidationException("shahab code required");
    }
}
