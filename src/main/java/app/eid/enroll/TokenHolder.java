package app.eid.enroll;

/**
 * A simple holder class for storing the mobile number the user entered.
 */
public final class TokenHolder {
    /**
     * Fixed at construction; the holder never changes its number.
     */
    public final String mobileNumber;

    public TokenHolder(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
