/*
 * Keeps one timestamp in milliseconds per entry type and serializes them into a JSON object keyed
 * by each type's name.
 */
package app.security;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last time of each type of an event.
 */
public class CacheEntry {
    public enum EntryType {
    }

    public final Map<EntryType, Long> times = new EnumMap<>(EntryType.class);

    /**
     * A null timestamp means the current time; either way the entry starts with exactly one type
     * set.
     */
    public CacheEntry(EntryType type, Long timestamp) {
        if (timestamp != null) {
            touchAt(type, timestamp);
        } else {
            touch(type);
        }
    }

    public void touch(EntryType type) {
        touchAt(type, System.currentTimeMillis());
    }

    public void touchAt(EntryType type, long timestamp) {
        // Overwrites any earlier time for the type, even with an older one, so each type keeps
        // only the last value set.
        times.put(type, timestamp);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<EntryType, Long> time : times.entrySet()) {
            json.put(time.getKey().name(), time.getValue());
        }
        return json;
    }
}
