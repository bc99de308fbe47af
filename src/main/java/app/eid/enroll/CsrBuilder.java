package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.security.KeyPair;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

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
    public static PKCS10CertificationRequest buildCsr(KeyPair keyPair, String subjectDn) throws PKIException, IOException {
        try {
            ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
            PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(
                    new X500Name(subjectDn),
                    keyPair.getPublic()
            );
            // Add BasicConstraints extension
            ExtensionsGenerator extGen = new ExtensionsGenerator();
            // The second argument marks the extension critical, as the class description requires.
            extGen.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));

            p10Builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extGen.generate()); // add extensions attribute

            // PKCS#10 requests are signed with the subject's own private key. That is the private
            // half of the same pair whose public key is embedded above.
            return p10Builder.build(signer);
        } catch (IllegalArgumentException | OperatorCreationException e) {
            throw new PKIException(e);
        }
    }
}
