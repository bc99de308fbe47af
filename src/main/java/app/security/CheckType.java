/*
 * Holds the CheckFlag values that checks set in a ReportSink.
 */
package app.security;

public final class CheckType {
    public enum CheckFlag {
        COMPROMISED,
        STATUS_CHECK,
        CHECK_STATE,
        BASE_CHECK,
        CHECK_RESULT
    }
}
