package app.config;

/**
 * The app's settings for the security checks.
 */
public class SecurityConfig {
}
