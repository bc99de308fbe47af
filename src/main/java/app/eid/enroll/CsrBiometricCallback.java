/*
 * Runs after a successful biometric prompt and works on a new background thread. It gets a key
 * pair from the signer's certificate store and builds a PKCS#10 certification request over the
 * signer's subject string. It then PEM-encodes the request and passes only the Base64 body to the
 * signer through notifyMessage. PKI and I/O failures and any prompt error go to notifyPkiError, so
 * the signer receives every outcome.
 */
package app.eid.enroll;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyPair;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

public final class CsrBiometricCallback extends BiometricPrompt.AuthenticationCallback {

    public final BiometricSigner provider;
    public final Activity activity;
    public final EnrollmentData config;

    public CsrBiometricCallback(BiometricSigner provider, FragmentActivity activity, EnrollmentData config) {
        this.provider = provider;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // A new thread keeps key generation and encoding off the thread that delivers the prompt
        // callback.
        new Thread(() -> {
            try {
                KeyPair keyPair;
                try {
                    keyPair = provider.certificateStore.generateKeyPair(activity.getApplicationContext(),
                            provider.getDataToSign(config), provider.getSerial(config));
                } catch (PKIException e) {
                    // A PKIException caused by IllegalStateException makes the code load the
                    // stored key pair instead. Any other PKIException is rethrown to the outer
                    // handler.
                    if (e.getCause() instanceof IllegalStateException) {
                        keyPair = provider.certificateStore.loadKeyPair();
                    } else {
                        throw e;
                    }
                }

                // getDataToSign is called again with the same config, so the request subject
                // matches the data passed to key generation.
                PKCS10CertificationRequest pkcs10 = CsrBuilder.buildCsr(keyPair, provider.getDataToSign(config));
                PemObject pemObject = new PemObject("CERTIFICATE REQUEST", pkcs10.getEncoded());

                StringWriter stringWriter = new StringWriter();
                PemWriter pemWriter = new PemWriter(stringWriter);
                pemWriter.writeObject(pemObject);
                // PemWriter buffers its output; closing it flushes the text into the StringWriter.
                // Reading before the close could give an incomplete string.
                pemWriter.close();
                stringWriter.close();

                // keep only the PEM body, without armor lines and line breaks
                String csr = stringWriter.toString()
                        .replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "")
                        .replaceAll("-----END CERTIFICATE REQUEST-----", "")
                        .replaceAll(BiometricSigner.lineSeparator, "");

                provider.notifyMessage(csr);
            } catch (PKIException e) {
                provider.notifyPkiError(e);
            } catch (IOException e) {
                provider.notifyPkiError(new PKIException(e));
            }
        }).start();
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Every error code, including a user cancel, is reported as the same PKIException wrapping
        // a SecurityException; errorCode and errString are not passed on.
        provider.notifyPkiError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationFailed() {
        // A rejected attempt leaves the prompt open for another try; an error or a success ends it.
    }

}
