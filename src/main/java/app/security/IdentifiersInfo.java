/*
 * Writes the three ids of an Identifiers object into a JSONObject under the keys firstId, secondId
 * and thirdId.
 */
package app.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes the device identifiers. org.json leaves out an id that is null.
 */
public final class IdentifiersInfo {
    public static final String KEY_FIRST_ID = "firstId";
    public static final String KEY_SECOND_ID = "secondId";
    public static final String KEY_THIRD_ID = "thirdId";

    public final Identifiers identifiers;

    public IdentifiersInfo(Identifiers identifiers) {
        this.identifiers = identifiers;
    }

    /**
     * Builds a new object on every call, so it reflects the ids as they are at that moment.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // A null Identifiers gives an empty object rather than an exception.
        if (identifiers != null) {
            object.put(KEY_FIRST_ID, identifiers.getFirstId());
            object.put(KEY_SECOND_ID, identifiers.getSecondId());
            object.put(KEY_THIRD_ID, identifiers.getThirdId());
        }
        return object;
    }
}
