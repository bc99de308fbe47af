/*
 * Runs after a BiometricPrompt authentication and produces an attached CMS signature over a text
 * payload. On success, sign runs on a new thread. It loads the certificate chain from the
 * manager's key store and signs with SHA256WithRSA using the store's private key. It reports the
 * result as Base64 without line breaks. An expired key goes to notifyKeyExpired, while
 * authentication errors and other signing failures become PKIException, and signing outcomes are
 * reported from the worker thread.
 */
package app.eid.enroll;

import android.security.keystore.KeyExpiredException;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs the payload with the key-store key after biometric success. Each handled outcome goes to
 * the manager through notifyMessage, notifyPkiError or notifyKeyExpired.
 */
public final class SignDataCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricSigner manager;
    public final String payload;

    public SignDataCallback(BiometricSigner manager, String payload) {
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errorString) {
        // An error reports a generic biometric failure; the error code and text are not passed on.
        manager.notifyPkiError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationFailed() {
        // A rejected attempt leaves the prompt open for another try; an error or a success ends it.
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        String payload = this.payload;
        // Signing runs on its own thread, so the authentication callback returns without waiting
        // for key-store and CMS work.
        new Thread(() -> sign(payload)).start();
    }

    public final void sign(String data) {
        // Signs under the English locale and restores the previous locale afterwards
        Locale locale = Locale.getDefault();
        try {
            // Locale.setDefault changes the default for the whole process, so other threads also
            // see English until it is restored.
            Locale.setDefault(Locale.ENGLISH);
            KeyStoreWrapper keyStoreManager = manager.certificateStore;
            Certificate[] certificateChain;
            try {
                certificateChain = keyStoreManager.keyStore.getCertificateChain(keyStoreManager.alias);
            } catch (KeyStoreException e) {
                throw new PKIException(e);
            }
            ArrayList<Certificate> certificates = new ArrayList<>(Arrays.asList(certificateChain));
            // The first chain entry is the signer certificate. It is parsed into the Bouncy Castle
            // form that the SignerInfo needs.
            org.bouncycastle.asn1.x509.Certificate asn1Certificate = org.bouncycastle.asn1.x509.Certificate.getInstance(certificateChain[0].getEncoded());
            DigestCalculatorProvider digestCalculatorProvider = new JcaDigestCalculatorProviderBuilder().build();
            JcaSignerInfoGeneratorBuilder signerInfoGeneratorBuilder = new JcaSignerInfoGeneratorBuilder(digestCalculatorProvider);
            X509CertificateHolder signerCertificate = new X509CertificateHolder(asn1Certificate);
            // The private key comes from the store's key pair, not from a key passed to this
            // callback.
            PrivateKey privateKey = manager.certificateStore.getKeyPair().getPrivate();
            ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256WithRSA").build(privateKey);
            JcaCertStore certStore = new JcaCertStore(certificates);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(signerInfoGeneratorBuilder.build(contentSigner, signerCertificate));
            generator.addCertificates(certStore);
            // true embeds the UTF-8 payload bytes in the SignedData, making the signature
            // attached. NO_WRAP gives a single-line Base64 string.
            String signature = Base64.encodeToString(
                    generator.generate(new CMSProcessableByteArray(data.getBytes(StandardCharsets.UTF_8)), true).getEncoded(), Base64.NO_WRAP);
            // The previous locale is restored before the manager is notified, in this branch and
            // in each catch below.
            Locale.setDefault(locale);
            manager.notifyMessage(signature);
        } catch (PKIException e) {
            Locale.setDefault(locale);
            manager.notifyPkiError(e);
        } catch (CertificateEncodingException | CMSException | IOException e) {
            Locale.setDefault(locale);
            manager.notifyPkiError(new PKIException(e));
        } catch (OperatorCreationException e) {
            Locale.setDefault(locale);
            // Only an OperatorCreationException whose direct cause is the platform
            // KeyExpiredException becomes the library's KeyExpiredException. Any other cause is
            // reported as a PKI error.
            if (e.getCause() instanceof KeyExpiredException) {
                manager.notifyKeyExpired(new com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException());
                return;
            }
            manager.notifyPkiError(new PKIException(e));
        }
    }
}
