package app.eid.enroll;

import android.graphics.Bitmap;

/**
 * The applicant's details given to the SDK at enrollment. The certificate subject reads them
 * under the names a certificate uses: given name, surname, email address and serial number (the
 * national code).
 */
public final class EnrollmentData {

    public final String firstName;
    public final String lastName;
    public final String fatherName;
    public final String email;
    public final String shahabCode;
    public final String phoneNumber;
    public final String nationalCode;

    public final String givenName;
    public final String surname;
    public final String emailAddress;
    public final String serialNumber;
    /**
     * The signature drawn during enrollment, sent with the registration.
     */
    public Bitmap signature;

    public EnrollmentData(String firstName, String lastName, String fatherName, String email,
                          String shahabCode, String phoneNumber, String nationalCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.email = email;
        this.shahabCode = shahabCode;
        this.phoneNumber = phoneNumber;
        this.nationalCode = nationalCode;
        this.givenName = firstName;
        this.surname = lastName;
        this.emailAddress = email;
        this.serialNumber = nationalCode;
    }
}
