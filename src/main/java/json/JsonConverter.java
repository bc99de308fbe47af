/*
 * Wraps one Gson instance that turns JSON text into an object of a given class and back. Gson
 * parse failures are rethrown as JsonReadException.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Converts between JSON text and objects with Gson.
 */
public final class JsonConverter {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // Unchecked, with the Gson error kept as its cause.
            throw new JsonReadException(e);
        }
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
