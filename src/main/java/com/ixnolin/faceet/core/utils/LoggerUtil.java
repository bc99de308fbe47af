package com.ixnolin.faceet.core.utils;

public abstract class LoggerUtil {
    /**
     * Log tag of a class, e.g. "[SDK-Faceet - FaceDetector]".
     */
    public static String getTag(Class<?> cls) {
        return "[SDK-Faceet - " + cls.getSimpleName() + "]";
    }
}
