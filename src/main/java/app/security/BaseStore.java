/*
 * Wraps one private SharedPreferences file and mirrors its key set in memory, so containsKey
 * answers without reading the file. setName switches to another file and reloads the mirror from
 * it. Each write, removal and clear updates both the file and the mirror.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * String prefs under a name; keys holds the keys stored there.
 */
public class BaseStore {
    public static final String SEPARATOR = File.separator;

    public final Context context;
    public final String[] keyList;
    public SharedPreferences prefs;
    public Set<String> keys;

    public BaseStore(Context context, String name, String[] keyList) {
        this.context = context;
        this.keyList = keyList;
        setName(name);
    }

    public void setName(String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A copy is taken because the map returned by getAll must not be modified.
        keys = new HashSet<>(prefs.getAll().keySet());
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, so the mirror changes at once while the disk write
        // may still be pending.
        prefs.edit().putString(key, value).apply();
        keys.add(key);
    }

    public boolean containsKey(String key) {
        return keys.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
        keys.remove(key);
    }

    public void clear() {
        prefs.edit().clear().apply();
        keys.clear();
    }
}
