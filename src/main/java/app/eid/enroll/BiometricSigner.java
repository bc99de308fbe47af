package app.eid.enroll;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages a keystore-backed certificate and signs with it after biometric authentication.
 * <p>
 * Provides two signing workflows:
 * <ul>
 *     <li>{@link #signWithBiometric(Activity, List)} signs documents with the stored private key.</li>
 *     <li>{@link #signWithFragment(FragmentActivity, EnrollmentData)} signs enrollment data.</li>
 * </ul>
 * </p>
 *
 * <p>
 * {@link #installCertificate(String)} installs the issued certificate; results are delivered to
 * the {@link #listener} on the main thread.
 * </p>
 */
public abstract class BiometricSigner {
    public static final String lineSeparator = System.lineSeparator();
    public final KeyStoreWrapper certificateStore;
    public SignCallbackBase listener;

    public BiometricSigner() throws PKIException {
        // This runs in the superclass constructor, before subclass fields are set. getAlias must
        // not depend on subclass instance fields.
        certificateStore = new KeyStoreWrapper(getAlias());
    }

    public abstract String getAlias();

    public abstract BigInteger getSerial(EnrollmentData registerData);

    public abstract String getDataToSign(EnrollmentData registerData);

    public abstract boolean isAvailable() throws PKIException;

    /**
     * Reads the level stored in the value of the first matching signature field.
     *
     * @return the level (1 to 3, 2 when out of range), or 0 when none is found
     */
    public static int readSigningLevel(PDDocument pdfDocument) {
        // Any missing dictionary or array along this path ends the lookup with 0.
        COSDictionary pdAcroForm = pdfDocument.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS);
        if (pdAcroForm != null) {
            COSDictionary sigField = pdAcroForm.getCOSDictionary(COSName.DOCMDP);
            if (sigField != null) {
                COSArray array = sigField.getCOSArray(COSName.REFERENCE);

                if (array != null)
                    for (int i = 0; i < array.size(); i++) {
                        COSBase base = array.getObject(i);
                        if (base instanceof COSDictionary) {
                            COSDictionary dict = (COSDictionary) base;
                            // Only the first matching field is read. Later matches are ignored.
                            if (COSName.DOCMDP.equals(dict.getDictionaryObject(COSName.TRANSFORM_METHOD))) {
                                COSBase signatureValue = dict.getDictionaryObject(COSName.TRANSFORM_PARAMS);
                                if (signatureValue instanceof COSDictionary) {
                                    COSDictionary sigV = (COSDictionary) signatureValue;
                                    // A missing value defaults to 2, and out-of-range values are
                                    // forced to 2. For example, 0 or 5 gives 2.
                                    int signingLevel = sigV.getInt(COSName.P, 2);
                                    if (signingLevel < 1 || signingLevel > 3) {
                                        signingLevel = 2;
                                    }
                                    return signingLevel;
                                }
                            }
                        }
                    }
            }
        }
        return 0;
    }

    /**
     * Displays a biometric prompt and, on success, hands the given data to the signing callback.
     *
     * @param activity the host activity
     * @param data     data passed to the biometric callback
     *
     * @throws BiometricException if the biometric prompt cannot be shown
     */
    public final void authenticateWithBiometric(Activity activity, String data) throws BiometricException {
        final SignDataCallback callback = new SignDataCallback(BiometricSigner.this, data);
        final BiometricAuthenticator biometricAuthenticator =
                new BiometricAuthenticator(
                        activity,
                        callback,
                        activity.getResources().getString(R.string.biometric_title),
                        activity.getResources().getString(R.string.biometric_subtitle),
                        activity.getResources().getString(R.string.biometric_description));
        biometricAuthenticator.authenticate();
    }

    public final void installCertificate(String certificate) {
        // Each call starts a new thread, which is never cancelled. The outcome is posted to the
        // listener on the main thread.
        new Thread(() -> {
            try {
                this.certificateStore.installCertificate(certificate);
                notifyDone();
            } catch (CertificateException | UnrecoverableKeyException |
                     NoSuchAlgorithmException | KeyStoreException e) {
                // Only these four checked types are reported. A runtime exception ends the thread
                // with no notification.
                notifyPkiError(new PKIException(e));
            }
        }).start();
    }

    /**
     * Signs one or more documents with the stored private key after biometric authentication.
     * <p>
     * The stored certificate must be an X.509 certificate that is currently valid and whose
     * key usage, if present, includes digitalSignature or nonRepudiation.
     * </p>
     *
     * @param activity the host activity
     * @param files    documents to sign
     *
     * @throws BiometricException if the biometric prompt cannot be shown
     * @throws PKIException       if the certificate is missing, invalid, expired, or unsuitable for signing
     */
    public final void signWithBiometric(Activity activity, List files)
            throws BiometricException, PKIException {
        Certificate certificate;
        try {
            certificate = certificateStore.getCertificate();
            // instanceof is false for null as well, so a missing certificate also ends as
            // PKIException.
            if (!(certificate instanceof X509Certificate)) {
                throw new IOException("Certificate not found or is invalid");
            }
            ((X509Certificate) certificate).checkValidity();
            boolean[] keyUsage = ((X509Certificate) certificate).getKeyUsage();
            // X.509 key usage bit 0 is digitalSignature and bit 1 is nonRepudiation. Null means
            // the extension is absent, which is accepted.
            if (keyUsage != null && !keyUsage[0] && !keyUsage[1]) {
                throw new CertificateException(
                        "Certificate key usage does not include digitalSignature nor nonRepudiation");
            }

        } catch (CertificateException | IOException e) {
            throw new PKIException(e);
        }
        // The private key is read only after every certificate check has passed.
        PrivateKey privateKey = certificateStore.getKeyPair().getPrivate();
        final SignDocumentsCallback pdfSigner = new SignDocumentsCallback(BiometricSigner.this, files, privateKey);

        final BiometricAuthenticator biometricAuthenticator =
                new BiometricAuthenticator(
                        activity,
                        pdfSigner,
                        activity.getResources().getString(R.string.biometric_title),
                        activity.getResources().getString(R.string.biometric_subtitle),
                        activity.getResources().getString(R.string.biometric_description));

        biometricAuthenticator.authenticate();
    }

    /**
     * Shows a biometric prompt and, on success, signs the given enrollment data.
     *
     * @param activity     the host activity
     * @param registerData enrollment data to sign
     *
     * @throws BiometricException if the biometric prompt cannot be shown
     */
    public final void signWithFragment(FragmentActivity activity, EnrollmentData registerData) throws BiometricException {
        final CsrBiometricCallback csrSignerCallback = new CsrBiometricCallback(BiometricSigner.this, activity, registerData);
        final BiometricAuthenticator biometricAuthenticator =
                new BiometricAuthenticator(
                        activity,
                        csrSignerCallback,
                        activity.getResources().getString(R.string.biometric_title),
                        activity.getResources().getString(R.string.biometric_subtitle),
                        activity.getResources().getString(R.string.biometric_description));

        biometricAuthenticator.authenticate();
    }

    public final void notifyResult(ArrayList signatures) {
        if (listener != null) {
            // The posted task reads the listener field again when it runs, so the listener must
            // stay non-null until delivery. Results always arrive on the main thread, whatever
            // thread called this.
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onComplete(signatures));
        }
    }

    public final void notifyPkiError(PKIException pkiException) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(pkiException));
        }
    }

    public final void notifyKeyExpired(KeyExpiredException keyExpiredException) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onKeyExpired(keyExpiredException));
        }
    }

    public final void notifyMessage(String status) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onNext(status));
        }
    }

    public final void notifyDone() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onSuccess());
        }
    }

    public final void notifyStatus(String message) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onProgress(message));
        }
    }
}
