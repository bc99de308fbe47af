package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Produces the signature bytes for a PDF signature. It uses the key given at construction and the
 * certificate chain of the callback's manager.
 */
public final class PdfSignatureProvider implements dq.c_2 {
    public final SignDocumentsCallback callback;
    public final PrivateKey key;

    public PdfSignatureProvider(SignDocumentsCallback callback, PrivateKey privateKey) {
        this.callback = callback;
        this.key = privateKey;
    }

    @Override
    public final byte[] a(InputStream content) throws IOException {
        Exception error;
        try {
            byte[] digest = DigestUtil.digest(mp.a_2.e(content));
            KeyStoreManager keyStoreManager = callback.manager.keyStoreManager;
            Certificate[] certificateChain;
            try {
                certificateChain = keyStoreManager.keyStore.getCertificateChain(keyStoreManager.alias);
            } catch (KeyStoreException e) {
                throw new PKIException(e);
            }
            x20.a_2 certStore = new x20.a_2(Arrays.asList(certificateChain));
            y10.h_2 attributes = new y10.h_2();
            // The time attribute is taken when this method runs, not when the document was
            // prepared.
            attributes.a(new b20.a_2(b20.d_2.c, new y10.x1_2(new y10.l0_2(Calendar.getInstance().getTime()))));
            attributes.a(new b20.a_2(b20.d_2.b, new y10.x1_2(new y10.s1_2(digest))));
            z20.n0_2 signerInfoGeneratorBuilder = new z20.n0_2(new h30.b_2().b())
                    .c(new z20.u_2(new b20.b_2(attributes)));
            // The key comes from the constructor and the certificate from the manager's key store;
            // they must belong to the same key pair.
            g30.b_2 contentSigner = new h30.a_2("SHA256WithRSA").a(this.key);
            z20.n_2 generator = new z20.n_2();
            generator.b(signerInfoGeneratorBuilder.a(contentSigner,
                    new x20.b_2((X509Certificate) callback.manager.keyStoreManager.getCertificate())));
            generator.a(certStore);
            return generator.c(new StreamTypedData(content), false).a();
        } catch (GeneralSecurityException e) {
            error = e;
        } catch (z20.g_2 e) {
            error = e;
        } catch (g30.l_2 e) {
            error = e;
        } catch (IOException e) {
            error = e;
        } catch (PKIException e) {
            error = e;
        }
        // SignDocumentsCallback inspects this IOException's cause to detect key expiry, so the
        // original exception must stay the direct cause.
        throw new IOException(error);
    }
}
