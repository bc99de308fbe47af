/*
 * JSON callback that writes a key and its string list as a JSON array, with equality based on both
 * fields.
 */
package app.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListEntry implements JsonCallback {
    public final String key;
    public final List<String> values;

    public StringListEntry(String key, List<String> values) {
        this.key = key;

        // A null list becomes an empty one, so onResult writes [] and the list is never null. A
        // non-null list is kept as given, so later changes to it show up in output and equality.
        if (values == null) {
            this.values = new ArrayList<>();
        } else {
            this.values = values;
        }
    }

    @Override
    public void onResult(JSONObject object) throws JSONException {
        JSONArray array = new JSONArray();
        // Items are added in the list's iteration order.
        for (String item : values) {
            array.put(item);
        }
        object.put(key, array);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means a subclass instance never equals a StringListEntry.
        if (o == null || getClass() != o.getClass()) return false;
        StringListEntry that = (StringListEntry) o;
        return Objects.equals(key, that.key) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two consistent; changing
        // the list afterwards changes the hash.
        return Objects.hash(key, values);
    }
}
