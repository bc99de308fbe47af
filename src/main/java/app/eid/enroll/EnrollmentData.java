package app.eid.enroll;

import android.graphics.Bitmap;

/**
 * What the host app knows of the user at the start of a flow (CustomerRegistrationManager.config),
 * plus the signature drawn during enrollment.
 */
public final class EnrollmentData {
    public final String firstName;
    public final String lastName;
    public final String fatherName;
    public final String email;
    /**
     * The Shahab code.
     */
    public final String transactionId;
    public final String phoneNumber;
    public final String nationalCode;
    public Bitmap signature;

    public EnrollmentData(String firstName, String lastName, String fatherName, String email,
                          String shahabCode, String phoneNumber, String nationalCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.email = email;
        this.transactionId = shahabCode;
        this.phoneNumber = phoneNumber;
        this.nationalCode = nationalCode;
    }
}
