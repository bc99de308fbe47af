package app.eid.enroll;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import android.util.Base64;

/**
 * Reads the eID licence: a Base64 JSON payload and its Base64 SHA256withRSA signature, joined by a
 * dot. The payload is trusted only when the vendor's signature verifies with the vendor's public
 * key. That key is not shipped with this project, so every licence is refused with PKIException.
 */
public final class LicenseParser {

    /**
     * The vendor's licence-signing public key (X.509 DER, Base64). It is not part of this source
     * tree and is left empty here.
     */
    private static final String VENDOR_PUBLIC_KEY = "";

    public static String getServerUrl(String license) throws PKIException {
        return parse(license).serverUrl;
    }

    public static String decryptLicense(String license) throws PKIException {
        return parse(license).apiKey;
    }

    public static String getLicenseDomain(String license) throws PKIException {
        return parse(license).domain;
    }

    public static String getPublicKeyPin(String license) throws PKIException {
        return parse(license).publicKeyPin;
    }

    private static Payload parse(String license) throws PKIException {
        String[] parts = license == null ? new String[0] : license.split("\\.");
        if (parts.length != 2)
            throw new IllegalArgumentException("License is not valid");
        byte[] payload = Base64.decode(parts[0], Base64.DEFAULT);
        byte[] signature = Base64.decode(parts[1], Base64.DEFAULT);
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(VENDOR_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(payload);
            if (!verifier.verify(signature))
                throw new PKIException(new SecurityException("License signature is not valid"));
        } catch (GeneralSecurityException e) {
            throw new PKIException(e);
        }
        try {
            return new Gson().fromJson(new String(payload, StandardCharsets.UTF_8), Payload.class);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("License is not valid", e);
        }
    }

    private static final class Payload {
        @SerializedName("serverUrl")
        String serverUrl;
        @SerializedName("apiKey")
        String apiKey;
        @SerializedName("domain")
        String domain;
        @SerializedName("publicKeyPin")
        String publicKeyPin;
    }
}
