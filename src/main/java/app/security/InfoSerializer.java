package app.security;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoSerializer {
    public static final String KEY_NAME = StringDecoder.decode("");
    public static final String KEY_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public JSONObject toJson(com.aheaditec.talsec_security.security.runner.d_2 settings) throws JSONException {
        JSONObject object = new JSONObject();
        if (settings == null) {
            return object;
        }

        com.aheaditec.talsec_security.security.runner.d_2.b_2 configuration = settings.b();
        if (configuration != null) {
            object.put(StringDecoder.decode(""), configuration.a());
            object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), configuration.b());
        }

        return object;
    }
}
