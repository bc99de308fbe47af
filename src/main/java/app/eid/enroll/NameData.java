package app.eid.enroll;

/**
 * Latin names of the customer, as the customer-information lookup returns them.
 */
public final class NameData {
    public final String firstName;
    public final String lastName;
    public final String fatherName;

    public NameData(String firstName, String lastName, String fatherName) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
    }
}
