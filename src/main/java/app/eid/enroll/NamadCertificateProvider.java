/*
 * Supplies the NAMAD-specific parts of a BiometricSigner: a fixed key alias, a numeric serial
 * taken from the enrollment serial number, the subject string used for the certification request,
 * and a check of the stored certificate's issuer. CertificateProviderFactory creates the single
 * INSTANCE on first request and reuses it.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NamadCertificateProvider extends BiometricSigner {

    /**
     * A mutable static, assigned by CertificateProviderFactory.forType the first time a NAMAD
     * signer is requested.
     */
    public static NamadCertificateProvider INSTANCE;

    public NamadCertificateProvider() throws PKIException {
        super();
    }

    @Override
    public final String getAlias() {
        return "TOSAN_FACEET_EID_NAMAD";
    }


    @Override
    public final BigInteger getSerial(EnrollmentData enrollmentData) {
        // Removes spaces, hyphens and dots; for example "12-34.56 7" becomes "1234567". Any other
        // non-digit character, or an empty result, makes BigInteger throw NumberFormatException. A
        // null serialNumber throws NullPointerException.
        String sanitizedSerialNumber = enrollmentData.serialNumber
                .replaceAll(" ", "")
                .replaceAll("-", "")
                .replaceAll("\\.", "");
        return new BigInteger(sanitizedSerialNumber);
    }

    @Override
    public final String getDataToSign(EnrollmentData enrollmentData) {
        // Example: serial "123", given name "Given" and surname "Family" give CN "123-Given
        // Family", and the full string "C=IR, CN=123-Given Family, emailaddress=...,
        // givenname=Given, surname=Family, serialnumber=123".
        String serialAndName = enrollmentData.serialNumber + "-" + enrollmentData.givenName + " " + enrollmentData.surname;

        final String formatTemplate =
                "C=IR" + // country
                        ", CN=%s" + // common name
                        ", emailaddress=%s" + // email
                        ", givenname=%s" + // first name
                        ", surname=%s" + // last name
                        ", serialnumber=%s"; // national code

        return String.format(formatTemplate, serialAndName, enrollmentData.emailAddress,
                enrollmentData.givenName, enrollmentData.surname, enrollmentData.serialNumber);
    }

    @Override
    public final boolean isAvailable() throws PKIException {
        // The stored certificate must be an X509Certificate. getName() returns the RFC 2253 form,
        // with attributes separated by commas and keywords such as CN, O and C.
        X509Certificate certificate = (X509Certificate) certificateStore.getCertificate();
        String issuer = certificate.getIssuerX500Principal().getName();


        // Captures a key at the start of the string or after a comma, and its value up to the next
        // comma. If a key repeats, put keeps the last value.
        Pattern pattern = Pattern.compile("(?:^|,)\\s*(CN|O|C|ST)\\s*=\\s*([^,]+)");
        Matcher matcher = pattern.matcher(issuer);

        Map<String, String> attributes = new HashMap<>();
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2).trim();
            attributes.put(key, value);
        }


        // The issuer is rejected unless it has O, C and CN.
        if (!attributes.containsKey("O") || !attributes.containsKey("C") || !attributes.containsKey("CN")) {
            return false;
        }
        //Issuer specs: Organization: Non-Governmental, Country: IR, Common Name: Namad
        String org = attributes.get("O");
        String country = attributes.get("C");
        String cn = attributes.get("CN");

        // Comparisons ignore case. CN only has to contain "namad", so "Namad Sub CA" passes.
        if (!"Non-Governmental".equalsIgnoreCase(org)) {
            return false;
        }
        if (!"IR".equalsIgnoreCase(country)) {
            return false;
        }

        return cn != null && cn.toLowerCase().contains("namad");
    }
}
