/*
 * Builds a JSON object from an AppEnvironment's fingerprint. It holds the label, the signatures
 * split into a first entry and an array of the rest, a detail string from the version and a source
 * string from the digest.
 */
package app.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final
public class ThreatInfoJson {
    public static final String KEY_ID = StringDecoder.decode("ABE46BC882F8D69B4718EE9BAF");
    public static final String KEY_FIRST = StringDecoder.xorDecode(StringDecoder.hexToBytes("A9F169F5AEFCCB87"));
    public static final String KEY_REST = StringDecoder.xorDecode(StringDecoder.hexToBytes("ABF86FE494F3D99B4708E2BDB8E18492D6F62EC84D"));
    public static final String KEY_SOURCE = StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA68F587F1D48E5A17E8908EFC85A8D4E0"));
    public static final String KEY_DETAIL = StringDecoder.xorDecode(StringDecoder.hexToBytes("ABE46BD783EFCB864110"));

    public JSONObject toJson(AppEnvironment threatInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_ID, threatInfo.getFingerprint().getLabel());
        String[] names = threatInfo.getFingerprint().getSignatures();
        // A null or empty signature array writes no signature keys, and the rest array appears
        // only with two or more. Example: three signatures put the first under KEY_FIRST and a
        // two-element array under KEY_REST.
        if (names != null && names.length >= 1) {
            json.put(KEY_FIRST, names[0]);
            if (names.length > 1) {
                JSONArray arr = new JSONArray();
                for (int k = 1; k < names.length; k++) {
                    arr.put(names[k]);
                }
                json.put(KEY_REST, arr);
            }
        }
        String detail = threatInfo.getFingerprint().getVersion();
        // A null version or digest is replaced by a fallback from StringDecoder before it is put
        // into the object.
        if (detail == null) {
            detail = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }
        json.put(KEY_DETAIL, detail);
        String source = threatInfo.getFingerprint().getDigest();
        if (source == null) {
            source = StringDecoder.xorDecode(StringDecoder.hexToBytes("ABF079"));
        }
        json.put(KEY_SOURCE, source);
        return json;
    }
}
