package app.security;

public final class CheckType {
    public enum CheckFlag {
        COMPROMISED,
        STATUS_CHECK
    }
}
