package app.security;

import android.security.keystore.KeyProperties;

import java.security.KeyStore;

/**
 * Opens the platform keystore and hands out the accessor of the lock-screen key: a 256-bit AES key
 * for GCM without padding. A keystore that can't be opened gives -7772.
 */
public final class KeyStoreProvider {
    public static final String KEY_NAME = "lock_screen_key";

    public static KeyStoreAccessor create() throws CheckException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStoreHandler.PROVIDER_NAME);
            keyStore.load(null);
            return new KeyguardLevelCheck(new KeystoreKeyCheck.KeystoreKeyConfig(KEY_NAME, 32, KeyProperties.KEY_ALGORITHM_AES,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT,
                    KeyProperties.BLOCK_MODE_GCM, KeyProperties.ENCRYPTION_PADDING_NONE), keyStore);
        } catch (Exception e) {
            throw new CheckException(-7772, e.getMessage(), e);
        }
    }
}
