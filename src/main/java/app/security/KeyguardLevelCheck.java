/*
 * Key-store entry check that accepts a key only when its security level is one of three secure
 * levels. isValid reads KeyInfo through the superclass's loadKeyInfo, and exists defers to
 * hasValidEntry; a CheckException from either reaches the caller unchanged.
 */
package app.security;

import android.security.keystore.KeyProperties;

import java.security.KeyStore;

public class KeyguardLevelCheck extends KeyStoreEntryCheck {

    public KeyguardLevelCheck(KeystoreKeyCheck.KeystoreKeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
    }

    @Override
    public boolean isValid() throws CheckException {
        int securityLevel = super.loadKeyInfo().getSecurityLevel();
        // Any other level, for example KeyProperties.SECURITY_LEVEL_SOFTWARE, makes isValid return
        // false.
        return securityLevel == KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE || securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT || securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX;
    }

    @Override
    public boolean exists() throws CheckException {
        return this.hasValidEntry();
    }
}
