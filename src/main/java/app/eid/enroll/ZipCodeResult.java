package app.eid.enroll;

/**
 * Address found for a postal code; hashedAddress is the server's hash of it, sent back on registration.
 */
public final class ZipCodeResult {
    public final String address;
    public final boolean addressEnabled;
    public final String hashedAddress;

    public ZipCodeResult(String address, boolean addressEnabled, String hashedAddress) {
        this.address = address;
        this.addressEnabled = addressEnabled;
        this.hashedAddress = hashedAddress;
    }
}
