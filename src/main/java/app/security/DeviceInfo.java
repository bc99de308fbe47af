/*
 * Turns the current device's OS release, manufacturer and model, read from android.os.Build, into
 * a flat JSON object.
 */
package app.security;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects basic device build characteristics.
 */
public final class DeviceInfo {

    public static final String KEY_RELEASE = StringDecoder.decode("A5E74DE494EED18040");
    public static final String KEY_MANUFACTURER = StringDecoder.xorDecode(StringDecoder.hexToBytes("A7F575F480FCDB9B5B0CE28C"));
    public static final String KEY_MODEL = StringDecoder.xorDecode(StringDecoder.hexToBytes("A7FB7FE48A"));

    public DeviceInfo() {
    }

    /**
     * Serializes basic device traits into JSON.
     */
    public JSONObject toJson() throws JSONException {
        // A fresh object on each call, filled from Build at call time, so callers may modify the
        // result freely.
        JSONObject dataObj = new JSONObject();
        dataObj.put(KEY_RELEASE, Build.VERSION.RELEASE);
        dataObj.put(KEY_MANUFACTURER, Build.MANUFACTURER);
        dataObj.put(KEY_MODEL, Build.MODEL);

        return dataObj;
    }

}
