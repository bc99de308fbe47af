package app.security;

import java.security.KeyStore;

public class KeyguardLevelCheck extends KeyStoreEntryCheck {

    public KeyguardLevelCheck(KeystoreKeyCheck.KeystoreKeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
    }

    @Override
    public boolean isValid() throws CheckException {
        int securityLevel = super.loadKeyInfo().getSecurityLevel();
        return securityLevel == -1 || securityLevel == 1 || securityLevel == 2;
    }

    @Override
    public boolean exists() throws CheckException {
        return this.hasValidEntry();
    }
}
