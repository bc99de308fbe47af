package app.eid.enroll;

/**
 * Constant names match the network MarriageStatus, which is looked up by name.
 */
public enum MaritalStatus {
    MARRIED,
    SINGLE
}
