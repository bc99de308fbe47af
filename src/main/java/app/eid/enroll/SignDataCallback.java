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

/**
 * Signs the payload with the key-store key after biometric success. Each handled outcome goes to
 * the manager through onSigned, onError or onKeyExpired.
 */
public final class SignDataCallback extends BiometricPrompt.AuthenticationCallback {
    public final PkiManager manager;
    public final String payload;

    public SignDataCallback(PkiManager manager, String payload) {
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errorString) {
        // Error and failure both report the same generic biometric failure; the error code and
        // text are not passed on.
        manager.onError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationFailed() {
        manager.onError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        String payload = this.payload;
        // Signing runs on a new thread, so the manager's callbacks arrive off the thread that
        // delivered the result.
        new Thread(() -> sign(payload)).start();
    }

    public final void sign(String data) {
        // Signs under the English locale and restores the previous locale afterwards
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            KeyStoreManager keyStoreManager = manager.keyStoreManager;
            Certificate[] certificateChain;
            try {
                certificateChain = keyStoreManager.keyStore.getCertificateChain(keyStoreManager.alias);
            } catch (KeyStoreException e) {
                throw new PKIException(e);
            }
            ArrayList<Certificate> certificates = new ArrayList<>(Arrays.asList(certificateChain));
            // Index 0 of the chain is the signer's certificate; the full chain is attached
            // separately through certStore.
            g40.c_2 certificateHolder = g40.c_2.o(certificateChain[0].getEncoded());
            y40.f_2 digestCalculatorProvider = new z40.b_2().b();
            l40.a_2 signerInfoGeneratorBuilder = new l40.a_2(digestCalculatorProvider);
            i40.b_2 signerCertificate = new i40.b_2(certificateHolder);
            PrivateKey privateKey = manager.keyStoreManager.getKeyPair().getPrivate();
            // SHA256WithRSA needs the key-store private key to be an RSA key.
            y40.a_2 contentSigner = new z40.a_2("SHA256WithRSA").b(privateKey);
            j40.a_2 certStore = new j40.a_2(certificates);
            k40.g_2 generator = new k40.g_2();
            generator.b(signerInfoGeneratorBuilder.a(contentSigner, signerCertificate));
            generator.a(certStore);
            // NO_WRAP keeps the Base64 signature on one line.
            String signature = Base64.encodeToString(
                    generator.c(new k40.d_2(data.getBytes(StandardCharsets.UTF_8)), true).a(), Base64.NO_WRAP);
            // The locale is restored in each branch before the manager is called, so listeners run
            // under the caller's locale.
            Locale.setDefault(locale);
            manager.onSigned(signature);
        } catch (PKIException e) {
            Locale.setDefault(locale);
            manager.onError(e);
        } catch (CertificateEncodingException | k40.b_2 | IOException e) {
            Locale.setDefault(locale);
            manager.onError(new PKIException(e));
        } catch (y40.g_2 e) {
            Locale.setDefault(locale);
            if (e.getCause() instanceof KeyExpiredException) {
                manager.onKeyExpired(new com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException());
                return;
            }
            manager.onError(new PKIException(e));
        }
    }
}
