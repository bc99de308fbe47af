/*
 * Checks whether a keystore alias holds an entry whose class is exactly entryClass(). It returns
 * false for an absent alias and throws KeyStoreException when the alias or keystore is null or the
 * entry cannot be read.
 */
package app.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

/**
 * Converts a KeyStore entry validation into a boolean check with descriptive error signaling.
 */
public class KeyStoreEntryCheck extends KeystoreKeyCheck {
    public final KeyAliasPair keyAlias;
    public final KeyStore keyStore;

    /**
     * Binds alias and keystore context.
     */
    public KeyStoreEntryCheck(KeystoreKeyConfig keyAlias, KeyStore keyStore) {
        super(keyAlias, keyStore);
        this.keyAlias = keyAlias;
        this.keyStore = keyStore;
    }

    /**
     * Inspects the alias contents and returns true when the entry matches the expected concrete type.
     */
    @Override
    public boolean checkEntry() throws KeyStoreException {
        // Null inputs throw rather than return false, so callers can tell missing setup from a
        // missing entry.
        if (keyAlias == null || keyStore == null) {
            throw new KeyStoreException(StringDecoder.decode("81F162F292F2CA8A0E11F5DEB6F689FAC7E434CC53A3BBDF4D0207113EA6AE"));
        }

        // A missing alias is a normal false result, not an error.
        if (keyStore.containsAlias(keyAlias.getName())) {
            try {
                // A null protection parameter fetches the entry without a password.
                KeyStore.Entry entry = keyStore.getEntry(keyAlias.getName(), null);
                // Exact class equality: a subclass of the expected entry type does not match.
                return entry.getClass() == entryClass();
            } catch (NoSuchAlgorithmException | UnrecoverableEntryException | UnsupportedOperationException e) {
                // These checked failures are rethrown as KeyStoreException without the original
                // cause attached.
                throw new KeyStoreException(StringDecoder.decode("8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EB3F3D35D49000A35EAE9ACEAFF7EF895E9D79D4B5EE491B3E791B3D9F666C850A4E9CF10"));
            } catch (NullPointerException e) {
                // A null entry makes getClass throw NullPointerException, which is rethrown as
                // KeyStoreException with its cause kept.
                throw new KeyStoreException(StringDecoder.decode("83FA6FE494F3D9830E17F48DA8F6D0B3D9A532C55BF0F0D347511D0B20AFA0A8A3FA7FE494BDDC8A5A1BE48AB8F7DE"), e);
            }
        }
        return false;
    }
}
