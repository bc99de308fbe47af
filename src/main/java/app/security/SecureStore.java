/*
 * Wraps HashedStorage to hold a single string under one fixed key.
 */
package app.security;

import android.content.Context;

public class SecureStore {
    public static final String KEY_PREF = StringDecoder.decode("");

    public final HashedStorage store;

    public SecureStore(Context context) {
        store = new HashedStorage(context);
    }

    public String readValue() {
        return store.getString(KEY_PREF);
    }

    public void saveValue(String value) {
        // Null is ignored, so saving null keeps the previous value; clear is the way to remove it.
        if (value != null) {
            store.putString(KEY_PREF, value);
        }
    }

    public void clear() {
        store.remove(KEY_PREF);
    }
}
