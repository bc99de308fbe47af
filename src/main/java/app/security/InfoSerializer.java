/*
 * Turns runner settings into a small JSON object holding the configuration's last run and state;
 * ReportPayload embeds this object in its report.
 */
package app.security;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoSerializer {
    public static final String KEY_NAME = StringDecoder.decode("");
    public static final String KEY_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public JSONObject toJson(com.aheaditec.talsec_security.security.runner.RunnerSettings settings) throws JSONException {
        JSONObject object = new JSONObject();
        // Null settings yield an empty object rather than an exception, so the caller still has an
        // object to embed.
        if (settings == null) {
            return object;
        }

        com.aheaditec.talsec_security.security.runner.RunnerSettings.Configuration configuration = settings.getConfiguration();
        // A missing configuration also leaves the object empty; both values are written only
        // together.
        if (configuration != null) {
            object.put(StringDecoder.decode(""), configuration.getLastRun());
            object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), configuration.getState());
        }

        return object;
    }
}
