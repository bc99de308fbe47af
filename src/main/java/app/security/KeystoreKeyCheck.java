/*
 * Secret-key handler for the Android KeyStore that plugs into KeyStoreHandler through its
 * overrides. It builds a secret key entry and protection parameters from KeystoreKeyConfig, and
 * test-initializes a cipher with a stored key. It judges validity by whether the key sits in
 * secure hardware. loadKeyInfo fetches the key, reads its KeyInfo through a SecretKeyFactory, and
 * throws CheckException unless purposes, size and algorithm all match the config.
 */
package app.security;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class KeystoreKeyCheck extends KeyStoreHandler {
    public final KeystoreKeyConfig config;
    public KeystoreKeyCheck(KeystoreKeyConfig config, KeyStore store) {
        super(config, store);
        this.config = config;
    }

    @Override
    public Key extractKey(KeyStore.Entry entry) {
        // Casts without checking, relying on entryClass naming SecretKeyEntry; any other entry
        // type throws ClassCastException.
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    @Override
    public KeyStore.Entry createEntry(Date startDate)  {
        // getKeySize counts bytes here: 32 gives a 32-byte spec, which validateKeyInfo later sees
        // as 256 bits divided by 8.
        byte[] encoded = new byte[config.getKeySize()];
        SecretKeySpec keySpec = new SecretKeySpec(encoded, config.getAlgorithm());
        return new KeyStore.SecretKeyEntry(keySpec);
    }

    @Override
    public boolean isValid() throws CheckException {
        // loadKeyInfo throws before this if the stored key mismatches the config, so a mismatch
        // surfaces as an exception rather than false.
        KeyInfo info = loadKeyInfo();
        return info.isInsideSecureHardware();
    }

    @Override
    public KeyStore.ProtectionParameter createProtection(Date startDate) {
        // Purposes, block modes and paddings come from the config, and user authentication is
        // switched off.
        KeyProtection.Builder builder = new KeyProtection.Builder(config.getPurposes())
                .setBlockModes(config.getBlockModes())
                .setEncryptionPaddings(config.getPaddings())
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE);

        return builder.build();
    }

    @Override
    public void checkKey(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Initializing for encryption is the whole test: an unusable key shows up as
        // InvalidKeyException, and an unavailable transformation as NoSuchAlgorithmException or
        // NoSuchPaddingException.
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    @Override
    public Class entryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    public final KeyInfo readKeyInfo(SecretKey key) throws CheckException {
        try {
            // The factory is requested for the key's own algorithm from a named provider, and
            // KeyInfo is read through it as a key spec.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), StringDecoder.decode(""));
            return (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException e) {
            throw super.createError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
            throw super.noAlgorithmError(e);
        }
    }

    public final void validateKeyInfo(Key key, KeyInfo info) throws CheckException {
        int purposes = info.getPurposes();
        // KeyInfo reports bits, and dividing by 8 matches the config's byte count, e.g. 128 bits
        // becomes 16.
        int keysize = info.getKeySize()/8;
        String algorithmName = key.getAlgorithm();

        // the stored key must match the configuration
        boolean BadPurpose = (purposes != config.getPurposes());
        boolean BadSize = (keysize != config.getKeySize());
        boolean BadAlgName = !config.getAlgorithm().equals(algorithmName);
        if (BadPurpose || BadSize || BadAlgName) {
            // A mismatch on any one of the three fails the whole check, with a null cause.
            throw new CheckException(-7779, null);
        }
    }

    public KeyInfo loadKeyInfo() throws CheckException {
        Key key = getKey();
        // The cast assumes getKey returns a SecretKey, as it does for entries built by
        // createEntry.
        KeyInfo info = readKeyInfo((SecretKey) key);
        validateKeyInfo(key, info);
        return info;
    }

    /**
     * Config that adds the key size in bytes, purpose bits, and one block mode and one padding
     * name to the alias name and algorithm held by KeyAliasPair.
     */
    public static class KeystoreKeyConfig extends KeyStoreHandler.KeyAliasPair {
        public final int keySize;
        public final int purposes;
        /**
         * Each is a single string, passed to the varargs setters in createProtection as a
         * one-element list.
         */
        public final String blockModes;
        public final String paddings;

        public KeystoreKeyConfig(String name, int keySize, String algorithm, int purposes, String blockModes, String paddings) {
            super(name, algorithm);

            // Zero or negative sizes are rejected here, so createEntry never builds an empty key
            // array.
            if (keySize <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }

            this.keySize = keySize;
            this.purposes = purposes;
            this.blockModes = blockModes;
            this.paddings = paddings;
        }

        public String getBlockModes() {
            return blockModes;
        }

        public int getKeySize() {
            return keySize;
        }

        public String getPaddings() {
            return paddings;
        }

        public int getPurposes() {
            return purposes;
        }
    }
}
