package app.eid.enroll;

/**
 * Address found for a postal code; formattedAddress is the server's hashed address sent back on registration.
 */
public final class ZipCodeResult {
    public final String address;
    public final boolean addressEnabled;
    public final String formattedAddress;

    public ZipCodeResult(String address, boolean addressEnabled, String formattedAddress) {
        this.address = address;
        this.addressEnabled = addressEnabled;
        this.formattedAddress = formattedAddress;
    }
}
