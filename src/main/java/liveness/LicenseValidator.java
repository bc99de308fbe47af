package liveness;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * A licence is "payload.signature", both Base64: the payload is JSON (apiKey, serverUrl, domain,
 * publicKeyHash, expiresAt in epoch ms) signed with SHA256withECDSA by the vendor. The vendor's
 * public key (X.509 DER, resource "license.pub" beside this class) is not part of this build, so
 * no licence can be verified and every one is refused.
 */
public abstract class LicenseValidator {

    public static boolean isLicenseValid(String license) throws PkiException {
        return parse(license).get("expiresAt").getAsLong() > System.currentTimeMillis();
    }

    public static String getApiKey(String license) throws PkiException {
        return parse(license).get("apiKey").getAsString();
    }

    public static String getServerUrl(String license) throws PkiException {
        return parse(license).get("serverUrl").getAsString();
    }

    public static String getDomain(String license) throws PkiException {
        return parse(license).get("domain").getAsString();
    }

    public static String getPublicKeyHash(String license) throws PkiException {
        return parse(license).get("publicKeyHash").getAsString();
    }

    /**
     * Returns the payload only when its signature verifies with the vendor key.
     */
    private static JsonObject parse(String license) throws PkiException {
        try {
            String[] parts = license == null ? new String[0] : license.split("\\.");
            if (parts.length != 2)
                throw new GeneralSecurityException("Licence is malformed");
            byte[] payload = Base64.decode(parts[0], Base64.NO_WRAP);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(vendorKey());
            signature.update(payload);
            if (!signature.verify(Base64.decode(parts[1], Base64.NO_WRAP)))
                throw new GeneralSecurityException("Licence signature is not valid");
            return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException e) {
            throw new PkiException(e);
        } catch (RuntimeException e) {
            throw new PkiException(new GeneralSecurityException("Licence is malformed", e));
        }
    }

    private static PublicKey vendorKey() throws GeneralSecurityException {
        try (InputStream stream = LicenseValidator.class.getResourceAsStream("license.pub")) {
            if (stream == null)
                throw new GeneralSecurityException("Vendor licence key is not available");
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int n; (n = stream.read(buffer)) > 0; )
                key.write(buffer, 0, n);
            return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key.toByteArray()));
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
