/*
 * Writes a named list of X509 certificates into a JSON object as an array, with one entry per
 * certificate built by certificateToJson.
 */
package app.security;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateListEntry extends JsonField {
    public final String name;
    public final List certificates;

    public CertificateListEntry(String key, List value) {
        this.name = key;
        this.certificates = value;
    }

    @Override
    public void onResult(JSONObject jsonObject) throws JSONException {
        // A null list adds no key at all. An empty list still writes an empty array. Null elements
        // are skipped, so the array can be shorter than the list.
        if (this.certificates != null) {
            JSONArray array = new JSONArray();

            for (X509Certificate certificate : (List<X509Certificate>) this.certificates) {
                if (certificate != null) {
                    JSONObject obj = this.certificateToJson(certificate);
                    array.put(obj);
                }
            }

            jsonObject.put(this.name, array);
        }
    }
}
