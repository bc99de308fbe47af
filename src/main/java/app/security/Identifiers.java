/*
 * Supplies three identifier strings; AppEnvironment exposes an instance through getIdentifiers.
 */
package app.security;

public interface Identifiers {
    String getFirstId();
    String getSecondId();
    String getThirdId();
}
