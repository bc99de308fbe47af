/*
 * Supplies app and install context; ReportPayload reads the session ID, install ID and fingerprint
 * from it.
 */
package app.security;

public interface AppEnvironment {
    String getInstallId();
    EventCollector getTelemetry();
    String getHashKey();
    String getPackageName();

    AppFingerprint getFingerprint();
    String getSessionId();

    Identifiers getIdentifiers();

}
