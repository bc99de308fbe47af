/*
 * Single-method callback that receives a JSONObject and may throw JSONException back to its
 * caller.
 */
package app.security;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject jsonObject) throws JSONException;
}
