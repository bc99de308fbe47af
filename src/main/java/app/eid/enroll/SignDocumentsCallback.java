package app.eid.enroll;

import android.security.keystore.KeyExpiredException;

import androidx.biometric.BiometricPrompt;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * After biometric success, signs each document on a worker thread. Each signed document goes to
 * onSigned, then the whole list to onDocumentsSigned. The first failure ends the run.
 */
public final class SignDocumentsCallback
extends BiometricPrompt.AuthenticationCallback {
    public final PkiManager manager;
    public final List<String> documents;
    public final PrivateKey key;

    public SignDocumentsCallback(PkiManager manager, List documents, PrivateKey privateKey) {
        this.manager = manager;
        this.documents = documents;
        this.key = privateKey;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errorString) {
        manager.onError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationFailed() {
        manager.onError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        List<String> documents = this.documents;
        PrivateKey key = this.key;
        new Thread(() -> {
            // An empty list is reported as an error, not as an empty result.
            if (documents.isEmpty()) {
                manager.onError(new PKIException(new IOException("Input list is empty")));
                return;
            }
            ArrayList<String> signedDocuments = new ArrayList<>(documents.size());
            for (String document : documents) {
                byte[] bytes;
                try {
                    // A document that fails to decode ends the run. Documents signed before it
                    // have already been reported through onSigned.
                    bytes = j30.a_2.a(document);
                } catch (j30.c_2 | NullPointerException e) {
                    manager.onError(new PKIException(e));
                    return;
                }
                try (pp.b_2 pdf = pp.b_2.x(bytes);
                     ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                    pdf.M(true);
                    // DocMDP permission 1 forbids any change to the document
                    if (PkiManager.getMdpPermission(pdf) == 1) {
                        throw new PKIException(new IllegalStateException("No changes to the document are permitted due to DocMDP transform parameters dictionary"));
                    }
                    lp.d_2 dictionary = new lp.d_2();
                    lp.i_2 value = lp.i_2.q8;
                    dictionary.g3(lp.i_2.A9, value);
                    dictionary.g3(lp.i_2.r4, value);
                    dictionary.Y2(lp.i_2.L5, null);
                    dictionary.d3(lp.i_2.h0("Content"), 20482);
                    dq.b_2 signature = new dq.b_2(dictionary);
                    signature.d(dq.b_2.b);
                    signature.i(dq.b_2.g);
                    signature.f(t20.c_2.i(new x20.b_2((X509Certificate) manager.keyStoreManager.getCertificate())
                            .c().t(t20.b_2.g)[0].s().t()));
                    signature.e("Iran");
                    signature.g("Signing a contract");
                    signature.h(Calendar.getInstance());
                    // The provider signs with this callback's key and reads the certificate chain
                    // through this callback's manager.
                    pdf.a(signature, new PdfSignatureProvider(this, key));
                    pdf.L(stream);
                    String signed = j30.a_2.c(stream.toByteArray());
                    signedDocuments.add(signed);
                    // Each document is reported as soon as it is signed, so a later failure leaves
                    // earlier results delivered.
                    manager.onSigned(signed);
                } catch (CertificateEncodingException | PKIException e) {
                    manager.onError(new PKIException(e));
                    return;
                } catch (IOException e) {
                    // Key expiry is recognised only when PdfSignatureProvider's IOException wraps
                    // g30.l_2 whose own cause is the platform KeyExpiredException.
                    if (e.getCause() instanceof g30.l_2) {
                        if (e.getCause().getCause() instanceof KeyExpiredException) {
                            manager.onKeyExpired(new com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException());
                            return;
                        }
                        manager.onError(new PKIException(e));
                    } else {
                        // For other IOExceptions the wrapped cause, not the IOException itself, is
                        // passed on.
                        manager.onError(new PKIException(e.getCause()));
                    }
                    return;
                }
            }
            manager.onDocumentsSigned(signedDocuments);
        }).start();
    }
}
