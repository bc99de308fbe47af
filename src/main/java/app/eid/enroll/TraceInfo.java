package app.eid.enroll;

import java.util.Date;
import java.util.UUID;

/**
 * Singleton that generates and stores a unique trace ID.
 * <p>
 * The trace ID is created with the first instance and remains stable for the
 * duration of the process. It is included in every API request via the
 * {@code X-Trace-Id} and {@code X-Trace-Created} headers.
 * </p>
 */
public final class TraceInfo {
    public static TraceInfo instance;
    public final String traceId = generateUUID();
    /**
     * This is milliseconds since the epoch. It is sent as a decimal string.
     */
    public final long createdAtTimestamp = new Date().getTime();

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Created on the first call. After that, the id and timestamp stay fixed for this instance.
     */
    public static TraceInfo getInstance() {
        if (instance == null) {
            instance = new TraceInfo();
        }
        return instance;
    }
}
