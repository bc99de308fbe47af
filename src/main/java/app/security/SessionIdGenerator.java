package app.security;

import java.util.UUID;

/**
 * A new random id for each process's session.
 */
public final class SessionIdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
