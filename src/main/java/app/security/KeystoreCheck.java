/*
 * Verifies that an Android Keystore key pair and the app's current identity hash still match what
 * KeyHelper saved earlier. initialize and runCheck run buildResult under runTimed and hand its
 * CheckResult to processResult. buildResult combines checkIdentity with verifyKeystore, which
 * loads the keystore and then either regenerates the key pair or encrypts a random UUID with the
 * saved public key and decrypts it with the keystore's private key. KeyHelper's saved public key
 * and hash carry state between runs: generateKey writes the key and checkIdentity writes the hash
 * the first time it sees one.
 */
package app.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

public class KeystoreCheck extends DigestCheck {

    /**
     * The hex behind KEY_ALIAS appears three more times in generateKey, there decoded through
     * xorDecode(hexToBytes(...)) instead of decode(), so the alias is spelled out in four places.
     */
    public static final String KEY_ALIAS = StringDecoder.decode("9EF577F283FEFA86401AEE90BA");
    public static final String KEYSTORE_PROVIDER = StringDecoder.xorDecode(StringDecoder.hexToBytes("8BFA7FF389F4DCA44B07D48AB2E195"));
    /**
     * The same hex is decoded again inline at both Cipher.getInstance calls in verifyRoundTrip,
     * once through decode() and once through xorDecode(hexToBytes(...)).
     */
    public static final String CIPHER_TRANSFORMATION = StringDecoder.xorDecode(StringDecoder.hexToBytes("98C75AAEA3DEFAC07E35C4ADECC391BED3EC28CA"));

    /**
     * Persists the public key and the identity hash that later runs compare against.
     */
    public final KeyHelper keyManager;
    public final Identifiers identity;

    public KeystoreCheck(ScanContext scanContext, CheckRunner taskRunner, Context context, Identifiers identity) {
        super(scanContext, taskRunner);
        this.keyManager = new KeyHelper(context);
        this.identity = identity;
    }

    /**
     * Each flag is true when its part passed: checkIdentity returns true only on a mismatch and
     * the KeystoreResult fields mark failures, so all three are negated. Example: a changed hash,
     * a working round trip and a kept key give CheckResult(false, true, true).
     */
    private CheckResult buildResult(Context context) {
        boolean signingCertMatch = !this.checkIdentity();
        KeystoreCheck.KeystoreResult ansResult = verifyKeystore(context);
        boolean attackNotDetected = !ansResult.tampered;
        boolean newKeyGenerated = !ansResult.regenerated;
        return new CheckResult(signingCertMatch, attackNotDetected, newKeyGenerated);
    }

    /**
     * Yields (false, true) when a saved public key exists but the alias is gone and the pair was
     * regenerated, (true, false) when the round trip fails, and (false, false) otherwise,
     * including the first run and any exception.
     */
    public final KeystoreCheck.KeystoreResult verifyKeystore(Context context) {
        try {
            KeyStore ks = KeyStore.getInstance(KEYSTORE_PROVIDER);
            // load(null) initializes the provider-backed keystore, which must happen before
            // containsAlias or getEntry.
            ks.load(null);

            PublicKey savedKey = keyManager.getPublicKey();
            // With no saved public key, as on a first run, control skips to generateKey below and
            // the result is not counted as a regeneration.
            if (savedKey != null) {
                // A saved public key without its keystore entry means the private key is gone, so
                // a new pair is made and reported as regenerated.
                if (!ks.containsAlias(KEY_ALIAS)) {
                    logEvent(
                            StringDecoder.xorDecode(StringDecoder.hexToBytes("AEFD7FCA83E4EB9B410CE2BDB5F29EBDD2")),
                            StringDecoder.xorDecode(StringDecoder.hexToBytes("ABF872E095BDD6805A5EE191A8FD94"))
                    );
                    generateKey(ks, context);
                    return new KeystoreCheck.KeystoreResult(false, true);
                }
                KeyStore.PrivateKeyEntry keyEntry = loadPrivateKey(ks);
                // A null entry, from a non-private-key entry or a failed lookup, falls through to
                // regenerate without reporting it.
                if (keyEntry != null) {
                    // A fresh random UUID each run means no fixed ciphertext can satisfy the
                    // check.
                    if (verifyRoundTrip(savedKey, keyEntry, UUID.randomUUID().toString())) {
                        return new KeystoreCheck.KeystoreResult(false, false);
                    } else {
                        logEvent(
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("AEFD7FCA83E4EB9B410CE2BDB5F29EBDD2")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("A1F162F187F4CACF4317F493BCE793B2"))
                        );
                        return new KeystoreCheck.KeystoreResult(true, false);
                    }
                }
            }
            generateKey(ks, context);
            return new KeystoreCheck.KeystoreResult(false, false);
        } catch (Exception e) {
            return new KeystoreCheck.KeystoreResult(false, false);
        }
    }

    public void runCheck(Context context) {
        super.processResult(runTimed(() -> this.buildResult(context)));
    }

    /**
     * Returns true only when a stored hash exists and differs from the current one. A null current
     * id returns false and stores nothing; the first non-null id with no stored hash is saved and
     * false returned, so later runs compare against it.
     */
    public final boolean checkIdentity() {
        String currentCertHash = this.identity.getFirstId();
        if (currentCertHash == null) {
            return false;
        } else if (keyManager.hasHash()) {
            String storedCertHash = keyManager.getHash();
            if (!currentCertHash.equals(storedCertHash)) {
                // The log message carries both the stored and the current hash.
                logEvent(
                        StringDecoder.decode("AEFD7FC088F9CA80471ACE9A9EFB91B4D0E0"),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("85F87FBBC6")) +
                                storedCertHash +
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("E6B475E491A798")) +
                                currentCertHash
                );
                return true;
            }
        } else {
            keyManager.storeHash(currentCertHash);
        }
        return false;
    }

    /**
     * The whole check runs synchronously inside initialize.
     */
    @Override
    public void initialize(Context ctx) {
        this.runCheck(ctx);
    }

    /**
     * Always false; this check reports through processResult rather than through isTampered.
     */
    @Override
    public boolean isTampered() {
        return false;
    }

    /**
     * Passes null as the protection parameter and returns null for any entry that is not a private
     * key entry and for any exception, which verifyKeystore treats as a missing key.
     */
    public final KeyStore.PrivateKeyEntry loadPrivateKey(KeyStore ks) {
        try {
            KeyStore.Entry entry = ks.getEntry(KEY_ALIAS, null);
            return entry instanceof KeyStore.PrivateKeyEntry ? (KeyStore.PrivateKeyEntry) entry : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes any entry under the alias first, then generates a 2048-bit pair for encrypt and
     * decrypt with one padding and no user authentication. The public key is saved only if the
     * alias exists after generation, so a saved key corresponds to an entry present at save time.
     * Exceptions are swallowed, leaving KeyHelper's saved key as it was.
     */
    public final void generateKey(KeyStore ks, Context context) {
        try {
            if (ks.containsAlias(KEY_ALIAS)) {
                ks.deleteEntry(StringDecoder.xorDecode(StringDecoder.hexToBytes("9EF577F283FEFA86401AEE90BA")));
            }

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("98C75A")), KEYSTORE_PROVIDER);

            KeyGenParameterSpec params = new KeyGenParameterSpec.Builder(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("9EF577F283FEFA86401AEE90BA")),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
            ).setKeySize(2048)
                    .setEncryptionPaddings(StringDecoder.xorDecode(StringDecoder.hexToBytes("9ADF58D2D7CDD98B4A17E999")))
                    .setUserAuthenticationRequired(false)
                    .build();

            keyGen.initialize(params);
            KeyPair keyPair = keyGen.generateKeyPair();

            PublicKey publicKey = keyPair.getPublic();
            if (ks.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("9EF577F283FEFA86401AEE90BA")))) {
                keyManager.storePublicKey(publicKey);
            }
        } catch (Exception ignored) {
        }
    }

    // Encrypts the test data with the saved public key and checks that the keystore's private key
    // decrypts it back; a decryption that fails on padding counts as a mismatch, any other error
    // counts as a passed check.
    public final boolean verifyRoundTrip(PublicKey publicKey, KeyStore.PrivateKeyEntry keyEntry, String testData) {
        try {
            // Each direction gets its own Cipher instance, built from the transformation decoded
            // afresh.
            Cipher cipher = Cipher.getInstance(StringDecoder.decode("98C75AAEA3DEFAC07E35C4ADECC391BED3EC28CA"));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(testData.getBytes(StandardCharsets.UTF_8));

            cipher = Cipher.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("98C75AAEA3DEFAC07E35C4ADECC391BED3EC28CA")));
            cipher.init(Cipher.DECRYPT_MODE, keyEntry.getPrivateKey());
            byte[] decrypted = cipher.doFinal(encrypted);

            // The text goes through UTF-8 both ways, so the UUID string compares equal only if
            // decryption recovered every byte.
            return testData.equals(new String(decrypted, StandardCharsets.UTF_8));
        } catch (BadPaddingException e) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Outcome of verifyKeystore; the code only ever builds (false, false), (false, true) and
     * (true, false), never both true.
     */
    public static class KeystoreResult {
        public final boolean tampered;
        public final boolean regenerated;

        public KeystoreResult(boolean tampered, boolean regenerated) {
            this.tampered = tampered;
            this.regenerated = regenerated;
        }
    }
}
