/*
 * Keeps one signing key on one alias through its life: created with a placeholder certificate,
 * read back as a key pair, given the issued chain in place of the placeholder, and deleted.
 * Failures surface as PKIException, except in installCertificate, which throws the platform's
 * checked exceptions directly. An alias holds one key at a time, so clear must run before a key
 * can be generated again.
 */
package app.eid.enroll;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.security.auth.x500.X500Principal;

/**
 * One RSA key of the AndroidKeyStore under a fixed alias. The key is usable for a short time after
 * the user authenticates (biometric or device credential); the certificate chain issued for it is
 * stored on the same alias.
 */
public final class KeyStoreWrapper {
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    public static final int AUTHENTICATION_VALIDITY_SECONDS = 30;

    public final KeyStore keyStore;
    public final String alias;

    public KeyStoreWrapper(String alias) throws PKIException {
        this.alias = alias;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The AndroidKeyStore must be loaded, with a null parameter, before any entry can be
            // read or written.
            keyStore.load(null);
        } catch (GeneralSecurityException | IOException e) {
            throw new PKIException(e);
        }
    }

    /**
     * Creates the key pair with a placeholder certificate for the given subject and serial.
     *
     * @throws PKIException caused by IllegalStateException when the alias already holds a key
     */
    public KeyPair generateKeyPair(Context context, String subjectDn, BigInteger serial) throws PKIException {
        try {
            // An existing key is never overwritten here; re-enrolling needs clear() first.
            if (keyStore.containsAlias(alias)) {
                throw new PKIException(new IllegalStateException("A key already exists under " + alias));
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
            // A sign-only RSA 2048 key for SHA-256 with PKCS#1 v1.5 padding; after a successful
            // biometric or device-credential check it can be used for 30 seconds, after which
            // signing needs a new authentication.
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setCertificateSubject(new X500Principal(subjectDn))
                    .setCertificateSerialNumber(serial)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setUserAuthenticationRequired(true)
                    .setUserAuthenticationValidityDurationSeconds(AUTHENTICATION_VALIDITY_SECONDS)
                    .build());
            return generator.generateKeyPair();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException is caught too, for example from X500Principal when
            // subjectDn is not a valid distinguished name.
            throw new PKIException(e);
        }
    }

    public KeyPair loadKeyPair() throws PKIException {
        try {
            // The AndroidKeyStore takes no password, and its private key cannot be exported, so
            // the public half is taken from the stored certificate.
            Key privateKey = keyStore.getKey(alias, null);
            Certificate certificate = keyStore.getCertificate(alias);
            // Either part missing, for example after clear(), is reported as no key under the
            // alias.
            if (!(privateKey instanceof PrivateKey) || certificate == null) {
                throw new PKIException(new IllegalStateException("No key under " + alias));
            }
            return new KeyPair(certificate.getPublicKey(), (PrivateKey) privateKey);
        } catch (GeneralSecurityException e) {
            throw new PKIException(e);
        }
    }

    public KeyPair getKeyPair() throws PKIException {
        return loadKeyPair();
    }

    public Certificate getCertificate() throws PKIException {
        try {
            // Returns null, not an exception, when the alias holds nothing.
            return keyStore.getCertificate(alias);
        } catch (KeyStoreException e) {
            throw new PKIException(e);
        }
    }

    /**
     * Stores the issued certificate chain (Base64 DER) on the alias of the existing key.
     */
    public void installCertificate(String issuedCertificate) throws CertificateException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // Every certificate in the decoded bytes is read in order; setKeyEntry expects the first
        // one to match the stored private key.
        Certificate[] chain = CertificateFactory.getInstance("X.509")
                .generateCertificates(new ByteArrayInputStream(Base64.decode(issuedCertificate, Base64.DEFAULT)))
                .toArray(new Certificate[0]);
        // Saves the existing private key again with the new chain in place of the placeholder
        // certificate.
        keyStore.setKeyEntry(alias, keyStore.getKey(alias, null), null, chain);
    }

    public void clear() throws PKIException {
        try {
            // Removes the key and its certificate together, leaving the alias free for
            // generateKeyPair.
            keyStore.deleteEntry(alias);
        } catch (KeyStoreException e) {
            throw new PKIException(e);
        }
    }
}
