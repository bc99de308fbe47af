/*
 * Supplies BiometricSigner with the key alias, and with the subject string and serial number built
 * from EnrollmentData. It also decides whether the stored certificate's issuer is accepted.
 * isAvailable parses the issuer distinguished name into CN, O, C and ST values. It accepts only an
 * issuer whose O equals Non-Governmental and whose C equals IR, ignoring case, and whose CN
 * contains smart in any case.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EidPkiManager extends BiometricSigner {
    public static EidPkiManager instance;

    public EidPkiManager() throws PKIException {
    }

    @Override
    public final String getAlias() {
        return "TOSAN_FACEET_EID";
    }

    @Override
    public final String getDataToSign(EnrollmentData enrollmentData) {
        String name = enrollmentData.firstName + " " + enrollmentData.lastName;
        // For example, first name A and last name B give CN=A B, O=ExampleOrg, OU=OrgUnit.
        return "CN=" + name + ", O=ExampleOrg, OU=OrgUnit";
    }

    @Override
    public final BigInteger getSerial(EnrollmentData enrollmentData) {
        return new BigInteger(enrollmentData.serialNumber);
    }

    @Override
    public final boolean isAvailable() throws PKIException {
        String issuer = ((X509Certificate) certificateStore.getCertificate()).getIssuerX500Principal().getName();
        // getName returns the RFC 2253 form, such as CN=Smart CA,O=Non-Governmental,C=IR, which
        // this pattern splits into pairs and which passes every check below. A value is cut at its
        // first comma, and a repeated key keeps its last value.
        Matcher matcher = Pattern.compile("(?:^|,)\\s*(CN|O|C|ST)\\s*=\\s*([^,]+)").matcher(issuer);
        HashMap<String, String> attributes = new HashMap<>();
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(2).trim());
        }
        // An issuer missing any of O, C or CN is rejected. ST is captured but not checked.
        if (attributes.containsKey("O") && attributes.containsKey("C") && attributes.containsKey("CN")) {
            String organization = attributes.get("O");
            String country = attributes.get("C");
            String commonName = attributes.get("CN");
            if (!"Non-Governmental".equalsIgnoreCase(organization)) {
                return false;
            }
            if (!"IR".equalsIgnoreCase(country)) {
                return false;
            }
            if (commonName != null && commonName.toLowerCase().contains("smart")) {
                return true;
            }
        }
        return false;
    }
}
