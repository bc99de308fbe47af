/*
 * Holds one string key and value and writes them into a JSON object as a single property. Equality
 * and hashing compare both fields, so two entries with the same pair are equal.
 */
package app.security;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueEntry implements JsonCallback {
    public final String key;
    public final String value;

    public KeyValueEntry(String key, String value) {
        this.key = key;
        // A null value is replaced at construction by a fixed decoded string. onResult therefore
        // never puts null, which would remove the key from a JSONObject instead.
        if (value == null) {
            this.value = StringDecoder.decode("A4E177ED");
        } else {
            this.value = value;
        }
    }

    @Override
    public void onResult(JSONObject jsonObject) throws JSONException {
        jsonObject.put(this.key, this.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeyValueEntry that = (KeyValueEntry) o;
        return Objects.equals(key, that.key)
                && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

}
