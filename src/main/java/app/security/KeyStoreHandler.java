/*
 * Manages one key in a KeyStore under the name held by a KeyAliasPair. Subclasses supply the entry
 * class, how to build and protect a new entry, how to pull out the Key and how to test it.
 * KeyStore exceptions from these calls become CheckExceptions: -7772 for wrapped store errors and,
 * by default, -7778 for a missing entry, -7773 for missing algorithms or padding, and -7779 for a
 * permanently invalidated key. getKey runs checkEntry, readEntry, extractKey and checkKey in that
 * order.
 */
package app.security;

import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

public abstract class KeyStoreHandler implements KeyStoreAccessor {
    public static final String PROVIDER_NAME = StringDecoder.decode("8BFA7FF389F4DCA44B07D48AB2E195");
    public final KeyAliasPair alias;
    public final KeyStore keyStore;

    /**
     * The store must come from the provider named by PROVIDER_NAME. Otherwise construction fails
     * with IllegalArgumentException.
     */
    public KeyStoreHandler(KeyAliasPair alias, KeyStore keyStore) {
        this.alias = alias;
        if (!this.isAndroidProvider(keyStore)) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("9AF568F283F9989A400DF28EADFC82AED2E166C65BA9E8C251500C")
            );
        } else {
            this.keyStore = keyStore;
        }
    }

    @Override
    public void deleteKey() throws CheckException {
        try {
            this.deleteEntry();
        } catch (KeyStoreException e) {
            throw this.wrapError(
                    StringDecoder.decode("8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EA2FEDB5154000A35EAE4ABBEF53BE794F2D5CF451BFE8DA9FC82BF"), e);
        }
    }

    @Override
    public void storeKey() throws CheckException {
        // A single Date is passed to both createEntry and createProtection, so the entry and its
        // protection share one timestamp. KeyStore.setEntry replaces any entry already stored
        // under the alias.
        Date date = new Date();
        KeyStore.Entry entry = this.createEntry(date);
        KeyStore.ProtectionParameter spec = this.createProtection(date);
        this.storeEntry(entry, spec);
    }

    @Override
    public Key getKey() throws CheckException {
        // An alias holding a different entry type counts as absent and gives createError with no
        // cause. The key is validated before it is returned, so a key that fails checkKey is never
        // handed out, apart from one that only lacks user authentication.
        if (this.hasValidEntry()) {
            KeyStore.Entry entry = this.loadEntry();
            Key key = this.extractKey(entry);
            this.validateKey(key);
            return key;
        } else {
            throw this.createError((Exception) null);
        }
    }

    @Override
    public boolean exists() throws CheckException {
        return this.hasValidEntry();
    }

    /**
     * Code -7778 marks a missing or wrong-typed entry. getKey and readEntry call this with null,
     * so the exception carries no cause.
     */
    public CheckException createError(Exception e) {
        return new CheckException(
                -7778,
                StringDecoder.decode("8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EA2FEC24C4B0C123BA4E7EAAEF56FE0C6FBCA80435EEC9BA4E084B5C5E0"),
                e
        );
    }

    /**
     * Shared code -7772 for store failures. The message names the step that failed, and e is kept
     * as the cause.
     */
    public final CheckException wrapError(String msg, Exception e) {
        return new CheckException(-7772, msg, e);
    }

    /**
     * Runs the subclass checkKey and maps its exceptions to codes. A normal return means the key
     * passed, or it only awaits user authentication.
     */
    public final void validateKey(Key key) throws CheckException {
        try {
            this.checkKey(key);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Algorithm and padding failures from checkKey become code -7773 through
            // noAlgorithmError.
            throw this.noAlgorithmError(e);

        } catch (InvalidKeyException e) {
            // From API 23, a key that only lacks user authentication is still returned. A
            // permanently invalidated key gives -7779, and any other InvalidKeyException gives
            // -7772.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && e instanceof UserNotAuthenticatedException) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && e instanceof KeyPermanentlyInvalidatedException) {
                throw this.keyInvalidatedError();
            } else {
                throw this.wrapError(StringDecoder.decode(
                        "8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EA6FADA574608103BA4E7EAAEF56FE0C6FBD79D435EEC9BA4E084B5C5E0"), e);
            }
        }
    }
    public final void storeEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter spec) throws CheckException {
        try {
            // Every keystore operation here uses getName(), the name field, never getAlgorithm().
            this.keyStore.setEntry(this.alias.getName(), entry, spec);
        } catch (KeyStoreException e) {
            throw this.wrapError(StringDecoder.decode(
                    "8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EA3EFD94C4B070372AEE1BEABB46FEEC6F6DD965D0AE88CB8"), e);
        }
    }


    public abstract void checkKey(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;
    public abstract KeyStore.Entry createEntry(Date date);
    public abstract KeyStore.ProtectionParameter createProtection(Date date);
    public abstract Key extractKey(KeyStore.Entry entry);
    /**
     * The KeyStore.Entry subclass that checkEntry requires at the alias, for example
     * KeyStore.SecretKeyEntry.class.
     */
    public abstract Class entryClass();

    public final boolean isAndroidProvider(KeyStore keyStore) {
        // The match is exact, so any other provider name, including one that differs only in case,
        // fails the check.
        return PROVIDER_NAME.equals(keyStore.getProvider().getName());
    }

    public CheckException noAlgorithmError(Exception e) {
        return new CheckException(
                -7773,
                StringDecoder.decode("8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EA2FEC24C4B0C123BA4E7EAA1F162A18FF3DE800E18F591B0B39BBFCEF632C24CB5"),
                e
        );
    }

    /**
     * A KeyStoreException from checkEntry, such as one from a store that was never loaded, becomes
     * code -7772.
     */
    public final boolean hasValidEntry() throws CheckException {
        try {
            return this.checkEntry();
        } catch (KeyStoreException e) {
            throw this.wrapError(
                    StringDecoder.decode("8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EA2FEC24C4B0C123BA4E7EAAEF56FE0C6FBCA80435EEC9BA4E084B5C5E0"),
                    e
            );
        }
    }

    public boolean checkEntry() throws KeyStoreException {
        boolean hasAlias = this.keyStore.containsAlias(this.alias.getName());
        boolean matchesType = this.keyStore.entryInstanceOf(this.alias.getName(), this.entryClass());
        // Both conditions must hold, so an alias whose entry is of another class reports no valid
        // entry.
        return hasAlias && matchesType;
    }

    public CheckException keyInvalidatedError() {
        return new CheckException(-7779, null);
    }

    /**
     * The four listed failures become code -7772. A missing entry is reported by readEntry itself
     * through createError.
     */
    public KeyStore.Entry loadEntry() throws CheckException {
        try {
            return this.readEntry();
        } catch (NoSuchAlgorithmException | KeyStoreException |
                 UnrecoverableEntryException | UnsupportedOperationException e) {
            throw this.wrapError(StringDecoder.decode(
                    "8FE669EE94BDD78C4D0BF58CB8F7D0ADDFEC2AC81EA2FEC24C4B0C123BA4E7EAAEF56FE0C6FBCA80435EEC9BA4E084B5C5E0"), e);
        }
    }

    public KeyStore.Entry readEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CheckException {
        // The null ProtectionParameter reads the entry without a password. A null result means
        // nothing is stored under the name and is raised through createError.
        KeyStore.Entry entry = this.keyStore.getEntry(this.alias.getName(), null);
        if (entry == null) {
            throw this.createError((Exception) null);
        } else {
            return entry;
        }
    }

    public final void deleteEntry() throws KeyStoreException {
        this.keyStore.deleteEntry(this.alias.getName());
    }

    /**
     * Pairs an alias name with an algorithm string. It has no abstract members, so it is used
     * through subclasses, and the handler reads only the name.
     */
    public abstract static class KeyAliasPair {
        public final String name;
        public final String algorithm;

        public KeyAliasPair(String name, String algorithm) {
            this.name = name;
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return this.algorithm;
        }

        public String getName() {
            return this.name;
        }
    }
}
