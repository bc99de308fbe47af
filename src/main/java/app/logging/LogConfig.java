/*
 * Holds global logging settings in static fields: a publicly writable Mode that starts at MINIMUM,
 * and an enabled flag that nothing here ever sets to true.
 */
package app.logging;

public abstract class LogConfig {

    public static Mode mode = Mode.MINIMUM;

    private static boolean enabled=false;

    public static Mode getMode() {
        return LogConfig.mode;
    }

    public static boolean isEnabled() {
        return LogConfig.enabled;
    }

    public enum Mode {
        FULL,
        MINIMUM,
        NONE
    }
}
