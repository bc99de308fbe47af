/*
 * Adds to JsonCallback a helper that describes an X.509 certificate as JSON: subject and issuer
 * names, serial number and validity bounds.
 */
package app.security;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonField implements JsonCallback {

    public JSONObject certificateToJson(X509Certificate certificate) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("subject", certificate.getSubjectX500Principal().getName());
        json.put("issuer", certificate.getIssuerX500Principal().getName());
        // Lowercase hexadecimal without leading zeros; for example, serial 255 becomes ff.
        json.put("serialNumber", certificate.getSerialNumber().toString(16));
        // Validity bounds are written as epoch milliseconds.
        json.put("notBefore", certificate.getNotBefore().getTime());
        json.put("notAfter", certificate.getNotAfter().getTime());
        return json;
    }
}
