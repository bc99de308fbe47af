package app.eid.enroll;

/**
 * Identity information of the enrolling user.
 * <p>
 * Held in {@link EidLiveDataHolder#registerLiveData} and used by the enrollment
 * and ticket steps to identify the user.
 * </p>
 */
public final class UserIdentity {

    public final String nationalCode;
    public final String serialNumber;
    public final String birthDate;

    public UserIdentity(String nationalCode, String serialNumber, String birthDate) {
        this.nationalCode = nationalCode;
        // A null serial number throws NullPointerException here. The stored value is always
        // upper-cased.
        this.serialNumber = serialNumber.toUpperCase();
        this.birthDate = birthDate;
    }

    public final String getNationalCode() {
        String nationalCode = this.nationalCode;
        // Callers never get null from this method. An absent national code comes back as "".
        return nationalCode == null ? "" : nationalCode;
    }
}
