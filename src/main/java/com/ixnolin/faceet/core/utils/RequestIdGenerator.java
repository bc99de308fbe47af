package com.ixnolin.faceet.core.utils;

import java.util.UUID;

/**
 * Request ids and the trace that groups the requests of one flow. The trace is made on first use
 * when nobody called init, and clear() ends it.
 */
public final class RequestIdGenerator {
    private static RequestIdGenerator instance;
    private final String traceId;
    private final long traceCreatedTime;

    private RequestIdGenerator(String traceId, long traceCreatedTime) {
        this.traceId = traceId;
        this.traceCreatedTime = traceCreatedTime;
    }

    public static String generate() {
        return UUID.randomUUID().toString();
    }

    public static synchronized void init(String traceId, long traceCreatedTime) {
        instance = new RequestIdGenerator(traceId, traceCreatedTime);
    }

    public static synchronized RequestIdGenerator getInstance() {
        if (instance == null)
            instance = new RequestIdGenerator(generate(), System.currentTimeMillis());
        return instance;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getTraceCreatedTime() {
        return traceCreatedTime;
    }

    public void clear() {
        synchronized (RequestIdGenerator.class) {
            if (instance == this)
                instance = null;
        }
    }
}
