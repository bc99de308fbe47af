/*
 * Persists arbitrary objects in SharedPreferences. setParameter writes the value's class name, a
 * newline, then the shared JsonConverter's JSON for it. getParameter splits at the first newline,
 * loads that class and converts the rest back. open must run before any other call, because all of
 * them use the static preferences field.
 */
package storage;

import android.content.SharedPreferences;

import json.JsonConverter;

/**
 * Values kept across app restarts, each stored as its class name and its JSON. Opened by
 * {@code SdkSession.getInstance}.
 */
public final class SessionStorage {
    private static final JsonConverter jsonConverter = new JsonConverter();
    private static SharedPreferences preferences;

    public static void open(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public static void setParameter(String key, Object value) {
        // value must be non-null because its class name is read; apply writes to disk
        // asynchronously.
        preferences.edit().putString(key, value.getClass().getName() + "\n" + jsonConverter.toJson(value)).apply();
    }

    public static Object getParameter(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        int split = stored.indexOf('\n');
        try {
            // An unknown key returns null above; a stored class that can no longer be loaded also
            // returns null below.
            return jsonConverter.fromJson(stored.substring(split + 1), Class.forName(stored.substring(0, split)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static void removeParameter(String key) {
        preferences.edit().remove(key).apply();
    }
}
