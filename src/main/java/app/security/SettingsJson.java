/*
 * Copies the paths, signatures and certificates arrays of a runner settings entry into one
 * JSONObject, each stored as a JSONArray under its own key.
 */
package app.security;

import com.aheaditec.talsec_security.security.runner.RunnerSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes the runner's expected paths, signatures and certificates. A null array writes no key.
 */
public class SettingsJson {
    public static final String KEY_PATHS = "paths";
    public static final String KEY_SIGNATURES = "signatures";
    public static final String KEY_CERTIFICATES = "certificates";

    public JSONObject toJson(RunnerSettings.Entry entry) throws JSONException {
        JSONObject object = new JSONObject();
        // A null entry gives an empty object rather than an exception.
        if (entry == null) {
            return object;
        }
        putArray(object, KEY_PATHS, entry.getPaths());
        putArray(object, KEY_SIGNATURES, entry.getSignatures());
        putArray(object, KEY_CERTIFICATES, entry.getCertificates());
        return object;
    }

    private void putArray(JSONObject object, String key, String[] values) throws JSONException {
        // A null array is skipped, but an empty array still writes an empty JSONArray, so absent
        // and empty stay distinguishable in the output.
        if (values != null) {
            JSONArray array = new JSONArray();
            for (String value : values) {
                array.put(value);
            }
            object.put(key, array);
        }
    }
}
