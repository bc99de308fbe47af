package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.security.KeyPair;

/**
 * Builds PKCS#10 Certificate Signing Requests carrying a critical basic constraints extension.
 */
public abstract class CsrBuilder {
    /**
     * Creates a CSR for the given key pair and subject name.
     *
     * @param keyPair    key pair (public key is embedded in the CSR)
     * @param subjectDn  X.500 distinguished name (e.g., {@code "CN=user, O=Org"})
     * @return the signed CSR
     *
     * @throws PKIException if an argument is rejected while building or signing
     * @throws IOException  if the extension encoding fails
     */
    public static a50.a_2 buildCsr(KeyPair keyPair, String subjectDn) throws PKIException, IOException {
        try {
            PrivateKeySigner signer = new PrivateKeySigner(keyPair.getPrivate());
            a50.b_2 p10Builder = new b50.a_2(
                    new e40.c_2(subjectDn),
                    keyPair.getPublic()
            );
            // Add BasicConstraints extension
            g40.f_2 extGen = new g40.f_2();
            // The second argument marks the extension critical, as the class description requires.
            extGen.a(g40.d_2.j, true, new g40.b_2(true));

            p10Builder.a(c40.d_2.h0, extGen.c()); // add extensions attribute

            // PKCS#10 requests are signed with the subject's own private key. That is the private
            // half of the same pair whose public key is embedded above.
            return p10Builder.b(signer);
        } catch (IllegalArgumentException e) {
            throw new PKIException(e);
        }
    }
}
