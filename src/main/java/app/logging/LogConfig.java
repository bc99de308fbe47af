package app.logging;

public abstract class LogConfig {

    /**
     * Public and mutable, so any caller can change the mode directly. It starts at MINIMUM.
     */
    public static defaultMode mode = defaultMode.MINIMUM;

    private static boolean enabled=false;

    public static defaultMode getMode() {
        return LogConfig.mode;
    }

    public static boolean isEnabled() {
        return LogConfig.enabled;
    }

    public enum defaultMode {
        FULL,
        MINIMUM,
        NONE
    }
}
