/*
 * Signs a list of Base64-encoded PDFs once the user passes the biometric prompt. Each document is
 * decoded, loaded with PDFBox and stripped of its security. It then gets a signature with the
 * Adobe.PPKLite filter, the detached PKCS#7 subfilter and the signer's CN as its name. It is saved
 * incrementally while PdfSignatureProvider produces the CMS bytes, and the result is re-encoded to
 * Base64. Failures are sorted into notifyKeyExpired or notifyPkiError.
 */
package app.eid.enroll;

import android.security.keystore.KeyExpiredException;

import androidx.biometric.BiometricPrompt;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;

/**
 * After biometric success, signs each document on a worker thread. Each signed document goes to
 * notifyMessage, then the whole list to notifyResult. The first failure ends the run.
 */
public final class SignDocumentsCallback
extends BiometricPrompt.AuthenticationCallback {
    public final BiometricSigner manager;
    public final List<String> documents;
    /**
     * Handed to each PdfSignatureProvider; the provider reads the certificate chain through this
     * callback's manager.
     */
    public final PrivateKey key;

    public SignDocumentsCallback(BiometricSigner manager, List documents, PrivateKey privateKey) {
        this.manager = manager;
        this.documents = documents;
        this.key = privateKey;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errorString) {
        // Any authentication error is reported as one generic PKI failure, without its code or
        // text.
        manager.notifyPkiError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationFailed() {
        // A rejected attempt leaves the prompt open for another try; an error or a success ends it.
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        List<String> documents = this.documents;
        PrivateKey key = this.key;
        new Thread(() -> {
            // An empty list is reported as a failure rather than an empty result, so notifyResult
            // never receives zero documents.
            if (documents.isEmpty()) {
                manager.notifyPkiError(new PKIException(new IOException("Input list is empty")));
                return;
            }
            ArrayList<String> signedDocuments = new ArrayList<>(documents.size());
            for (String document : documents) {
                byte[] bytes;
                try {
                    // A document that fails to decode ends the run. Documents signed before it
                    // have already been reported through notifyMessage.
                    bytes = Base64.decode(document);
                } catch (DecoderException | NullPointerException e) {
                    manager.notifyPkiError(new PKIException(e));
                    return;
                }
                // try-with-resources closes the PDF and the stream for each document, including
                // when a failure returns early.
                try (PDDocument pdf = PDDocument.load(bytes);
                     ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                    // Removing security lets an encrypted document be saved without its
                    // encryption.
                    pdf.setAllSecurityToBeRemoved(true);
                    // DocMDP permission 1 forbids any change to the document
                    if (BiometricSigner.readSigningLevel(pdf) == 1) {
                        throw new PKIException(new IllegalStateException("No changes to the document are permitted due to DocMDP transform parameters dictionary"));
                    }
                    COSDictionary dictionary = new COSDictionary();
                    dictionary.setItem(COSName.TYPE, COSName.SIG);
                    dictionary.setItem(COSName.FT, COSName.SIG);
                    // Setting M to null removes that entry; setSignDate below supplies the signing
                    // date.
                    dictionary.setItem(COSName.M, (COSDictionary) null);
                    dictionary.setInt(COSName.getPDFName("Content"), 20482);
                    PDSignature signature = new PDSignature(dictionary);
                    signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
                    signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
                    // The signature name is the first CN value in the certificate's subject.
                    signature.setName(IETFUtils.valueToString(new JcaX509CertificateHolder((X509Certificate) manager.certificateStore.getCertificate())
                            .getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue()));
                    signature.setLocation("Iran");
                    signature.setReason("Signing a contract");
                    signature.setSignDate(Calendar.getInstance());
                    // PDFBox calls PdfSignatureProvider.sign during saveIncremental with the bytes
                    // to sign.
                    pdf.addSignature(signature, new PdfSignatureProvider(this, key));
                    // An incremental save appends the signature after the original bytes, leaving
                    // earlier content and signatures in place.
                    pdf.saveIncremental(stream);
                    String signed = Base64.toBase64String(stream.toByteArray());
                    signedDocuments.add(signed);
                    // Each document is reported as soon as it is signed, before the next one is
                    // attempted.
                    manager.notifyMessage(signed);
                } catch (CertificateEncodingException | PKIException e) {
                    // A DocMDP level 1 refusal arrives here as a PKIException and is wrapped in a
                    // further PKIException.
                    manager.notifyPkiError(new PKIException(e));
                    return;
                } catch (IOException e) {
                    // Key expiry is recognised only when PdfSignatureProvider's IOException wraps
                    // OperatorCreationException whose own cause is the platform KeyExpiredException.
                    if (e.getCause() instanceof OperatorCreationException) {
                        if (e.getCause().getCause() instanceof KeyExpiredException) {
                            manager.notifyKeyExpired(new com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException());
                            return;
                        }
                        manager.notifyPkiError(new PKIException(e));
                    } else {
                        // For other IOExceptions the wrapped cause is passed on, or the IOException
                        // itself when it wraps none.
                        manager.notifyPkiError(new PKIException(e.getCause() != null ? e.getCause() : e));
                    }
                    return;
                }
            }
            // Reached only when every document was signed; the list keeps the input order.
            manager.notifyResult(signedDocuments);
        }).start();
    }
}
