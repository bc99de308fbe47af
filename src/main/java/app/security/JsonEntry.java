/*
 * JSON callback that puts one nested object under a key in the target.
 */
package app.security;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry implements JsonCallback {
    public final String key;
    public final JSONObject value;

    public JsonEntry(String key, JSONObject value) {
        this.key = key;

        // A null value is replaced by an empty object, so onResult writes {} and never drops the
        // key.
        if (value == null) {
            this.value = new JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override
    public void onResult(JSONObject object) throws JSONException {
        object.put(key, value);
    }
}
