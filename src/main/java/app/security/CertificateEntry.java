/*
 * JSON callback that converts one X509 certificate with the inherited certificateToJson and writes
 * it into a target object under the given name.
 */
package app.security;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateEntry extends JsonField {
    public final String name;
    public final X509Certificate certificate;

    public CertificateEntry(String name, X509Certificate certificate) {
        this.name = name;
        this.certificate = certificate;
    }

    @Override
    public void onResult(JSONObject object) throws JSONException {
        // A null certificate leaves the object untouched rather than writing a null or empty value
        // under the name.
        if (certificate != null) {
            JSONObject certJson = certificateToJson(certificate);
            object.put(name, certJson);
        }
    }
}
