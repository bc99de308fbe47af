package app.eid.enroll;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store for the province list ("PROVINCES_KEY") and the city lists ("CITIES_KEY_" + province).
 */
public final class DataCache {
    public final Map<String, Object> store = new HashMap<>();
}
