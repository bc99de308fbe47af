/*
 * Stores a hash string and a public key in a HashedStorage under the keys hash, public and
 * algorithm. The key is kept as its Base64 X.509 encoding together with its algorithm name, and
 * getPublicKey rebuilds it from both.
 */
package app.security;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Keeps the keystore check's public key and certificate hash.
 */
public class KeyHelper {
    public static final String KEY_HASH = "hash";
    public static final String KEY_PUBLIC = "public";
    public static final String KEY_ALGORITHM = "algorithm";

    public final HashedStorage store;

    public KeyHelper(Context context) {
        store = new HashedStorage(context);
    }

    public boolean hasHash() {
        return store.containsKey(KEY_HASH);
    }

    public String getHash() {
        return store.getString(KEY_HASH);
    }

    public void storeHash(String hash) {
        store.putString(KEY_HASH, hash);
    }

    public void storePublicKey(PublicKey key) {
        // The algorithm name is stored next to the bytes because KeyFactory needs it to decode the
        // encoding.
        store.putString(KEY_ALGORITHM, key.getAlgorithm());
        store.putString(KEY_PUBLIC, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
    }

    public PublicKey getPublicKey() {
        String encoded = store.getString(KEY_PUBLIC);
        // With no stored key the result is null.
        if (encoded == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance(store.getString(KEY_ALGORITHM))
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
        } catch (Exception e) {
            // Any decoding failure, including a missing or unknown algorithm, also gives null, so
            // callers cannot tell it apart from an absent key.
            return null;
        }
    }
}
