/*
 * Key-value store built on BaseStore, where keys are hashed with a MessageDigest and
 * Base64-encoded before writing. Reads use the hashed form when it appears in the store's key
 * collection and otherwise the raw key, so entries stored under plain keys can still be read. The
 * main constructor first tries to delete a file in the parent of the app's files directory, then
 * sets the store name to a hashed string. The three-argument constructor does neither.
 */
package app.security;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Key-value storage with hashed keys.
 * Also deletes a legacy file on creation (best effort).
 */
public class HashedStorage extends BaseStore implements StringStore {
    // Internal state
    public final static String PREFS_NAME = StringDecoder.decode("8BDC59E98FCAE1A35D34C2AC99F2B2E2C7C204CA4880DFF50B6A285125E1F09CB3E763D4A3D2D0DE4D0CBFC3");
    /**
     * The same string deleteLegacyFile decodes inline to build the file name; editing one without
     * the other makes them diverge.
     */
    public final static String LEGACY_FILE_PREFIX = StringDecoder.xorDecode(StringDecoder.hexToBytes("9EF577F283FEE7BC7E"));

    /**
     * Key list handed to BaseStore. Some entries repeat, so the array length is not a count of
     * distinct keys.
     */
    public final static String[] KEYS = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB76B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB76B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB76B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB76B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB56B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB56B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB56B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB76B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB76B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB76B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB76B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB56B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB56B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB56B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB76B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB76B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB76B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB76B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB56B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB56B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB56B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB76B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB76B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB76B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB76B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9FB56B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89FB56B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A9DB56B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("89DB56B5"))};

    /**
     * Opens the hashed storage and deletes the known legacy file.
     */
    public HashedStorage(Context context) {
        // BaseStore is set up before the deletion and the renaming, so the store exists even if
        // both later steps fail.
        super(context, PREFS_NAME, KEYS);

        deleteLegacyFile(context);

        // The name goes through the same hashToBase64 as keys, so it is a Base64 digest unless
        // hashing fails, in which case the plain string is used.
        setName(hashToBase64(StringDecoder.decode("82F568E983F9E7824719F59FA9F694")));
    }

    /**
     * Falls back to returning the input unchanged when hashing throws. A null input throws inside
     * the try, so it comes back as null.
     */
    public static String hashToBase64(String input) {
        String result;
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode("99DC5AACD4A88E"));
            // UTF-8 fixes the byte form, so a key hashes to the same value whatever the device's
            // default charset.
            byte[] digest = instance.digest(input.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP stops a trailing newline from being added, which would make stored keys
            // differ from looked-up keys.
            result = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception ignored) {
            result = input;
        }

        return result;
    }

    /**
     * Fetches a string value by key, attempting hashed key first.
     */
    @Override
    public String getString(String key) {
        String value;
        String hashedKey = hashToBase64(key);
        // Only hashed keys present in the inherited keys collection are read in hashed form. For
        // example, a key whose digest is not listed is looked up under its raw text.
        if (keys.contains(hashedKey)) {
            value = super.getString(hashedKey);
        } else {
            value = super.getString(key);
        }
        return value;
    }

    /**
     * Writes a string value under a hashed key.
     */
    @Override
    public void putString(String key, String value) {
        // Writes always use the hashed key, so getString finds the value again only when that
        // hashed key is in the keys collection.
        super.putString(hashToBase64(key), value);

    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean containsKey(String key) {
        // Presence is judged by a non-null read, so an entry holding null counts as absent.
        return getString(key) != null;
    }


    @Override
    public void setName(String name) {
        super.setName(name);
    }

    // Helpers
    public final void deleteLegacyFile(Context context) {
        // All exceptions are caught here, so a failed deletion never aborts the constructor.
        try {
            // Path is the parent of the files directory, then BaseStore.SEPARATOR, the decoded
            // name and a decoded suffix.
            File xmlFile = new File(context.getFilesDir().getParent() + BaseStore.SEPARATOR + StringDecoder.decode("9EF577F283FEE7BC7E") + StringDecoder.decode("E4EC76ED"));  // File path
            if (xmlFile.exists()) {
                // Files.delete needs API 26 and throws on failure, which the outer catch handles;
                // older devices use File.delete, which reports failure through its return value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(xmlFile.toPath());
                } else {
                    boolean deleted = xmlFile.delete();
                    if (!deleted) {
                        new CheckException(-7774, StringDecoder.decode("89FB6EED82F39F9B0E1AE292B8E795FAD8E9228D4EA2FED05B500C0A31AFA0ACA3F87E"));
                    }
                }
            }
        } catch (Exception e) {
            new CheckException(-7774, StringDecoder.decode("8FEC78E496E9D180405EE38BAFFA9EBD97EA2AC91EA0E9D358471B013CA9E5B9EAE67EEC89EBD98300"), e);
        }
    }

    /**
     * Takes a caller-supplied name and key list and skips both the file deletion and setName, so
     * the name stays as given.
     */
    public HashedStorage(Context context, String name, String[] keyList) {
        super(context, name, keyList);
    }
}
