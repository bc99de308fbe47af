/*
 * Keeps one CacheEntry per event tag and turns them into a JSON object keyed by tag. recordEvent
 * creates an entry the first time a tag appears and otherwise updates the existing one through
 * updateEntry; toJson walks the map and puts each entry's own JSON under its tag. Both public
 * operations synchronize on the collector, so a snapshot cannot interleave with an insertion.
 */
package app.security;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCollector {

    public final Map<String, CacheEntry> entries = new HashMap<>(10);

    public synchronized void recordEvent(String tag, CacheEntry.EntryType type, Long timestamp) {
        CacheEntry x = entries.get(tag);

        if (x != null) {
            updateEntry(x, type, timestamp);
        } else {
            CacheEntry created = new CacheEntry(type, timestamp);
            entries.put(tag, created);
        }
    }

    /**
     * Takes no lock of its own; in this class it is reached only from recordEvent, which holds the
     * collector's monitor. A null timestamp selects touch(type), any other selects touchAt(type,
     * timestamp).
     */
    public final void updateEntry(CacheEntry x, CacheEntry.EntryType type, Long timestamp) {
        if (timestamp != null) {
            x.touchAt(type, timestamp);
        } else {
            x.touch(type);
        }
    }

    /**
     * An empty collector yields an empty JSONObject; a JSONException from any put stops the walk
     * and propagates.
     */
    public synchronized JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();

        while(it.hasNext()) {
            Map.Entry<String, CacheEntry> pair = it.next();
            data.put(pair.getKey(), pair.getValue().toJson());
        }

        return data;
    }
}
