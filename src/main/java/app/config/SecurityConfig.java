package app.config;

/**
 * The app's settings for the security checks.
 */
public class SecurityConfig {
    public String instanceId;

    public String getInstanceId() {
        return instanceId;
    }
}
