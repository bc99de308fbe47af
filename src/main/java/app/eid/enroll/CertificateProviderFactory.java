package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;

/**
 * Factory class for providing certificate implementations based on certificate type.
 */
public abstract class CertificateProviderFactory {

    /**
     * Returns a BiometricSigner implementation based on the certificate type.
     * Implements singleton pattern for each certificate type.
     *
     * @param certificateType The type of certificate to retrieve (ETEMAD or NAMAD)
     * @return The corresponding BiometricSigner implementation
     * @throws PKIException  if the certificate type is invalid or not supported
     */
    public static BiometricSigner forType(CertificateType certificateType) throws PKIException {
        // A null or unknown type falls through to the PKIException below.
        if (CertificateType.ETEMAD.equals(certificateType)) {
            if (EidPkiManager.instance == null) {
                // Lazily created once per type. If the constructor throws PKIException, the field
                // stays null and the next call tries again.
                EidPkiManager.instance = new EidPkiManager();
            }
            return EidPkiManager.instance;
        } else if (CertificateType.NAMAD.equals(certificateType)) {
            // Same lazy single instance as above, kept separately for NAMAD.
            if (NamadCertificateProvider.INSTANCE == null) {
                NamadCertificateProvider.INSTANCE = new NamadCertificateProvider();
            }
            return NamadCertificateProvider.INSTANCE;
        } else {
            throw new PKIException(new IllegalStateException("Certificate type is invalid"));
        }
    }
}
