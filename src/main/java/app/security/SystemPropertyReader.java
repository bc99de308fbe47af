/*
 * Store built on BaseStore with its own prefs name and key list, used to read one saved string.
 * readProperty checks that the key exists before reading it and returns null otherwise.
 * AppEnvironmentImpl.getInstance passes that result to the environment as its hash key, and
 * DeviceReport.toJson leaves the hash field out when it is null. This class never writes a value,
 * so the value must be stored through BaseStore methods or by another BaseStore instance opened on
 * the same prefs name.
 */
package app.security;

import android.content.Context;

/**
 * Reads a stored value from local prefs.
 */
public class SystemPropertyReader extends BaseStore {

    public final static String PREFS_NAME = StringDecoder.decode("9EF577F283FEE7AA560AE28CB3F29C");

    /**
     * readProperty decodes this same string inline for its presence check, so both must stay
     * identical or the check and the read will use different keys.
     */
    public final static String PROPERTY_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AFEC6FE494F3D9837117E3"));

    /**
     * Key list handed to BaseStore for this prefs name. Several entries repeat, so the array
     * length does not count distinct keys.
     */
    public final static String[] PROPERTIES = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E46FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E46FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C46FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C46FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E44FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E44FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C44FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB7")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E46FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E46FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C46FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C46FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E44FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E44FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C44FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB6")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E46FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E46FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C46FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C46FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E44FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E44FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C44FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB9")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E46FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E46FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C46FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C46FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6E44FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86E44FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("A6C44FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("86C44FB8"))};

    /**
     * Creates a reader backed by the local BaseStore with known keys.
     */
    public SystemPropertyReader(Context context) {
        // No extra setup beyond BaseStore, so, unlike HashedStorage, keys are used as given
        // without hashing.
        super(context, PREFS_NAME, PROPERTIES);
    }

    /**
     * Returns the stored value if present, otherwise null.
     */
    public String readProperty() {
        // The presence check runs first so a missing key yields a definite null, whatever
        // getString would return for an unknown key.
        if (containsKey(StringDecoder.decode("AFEC6FE494F3D9837117E3"))) {
            return getString(PROPERTY_KEY);
        }

        // A null here flows into AppEnvironmentImpl as hashKey, which makes DeviceReport omit its
        // hash field.
        return null;
    }
}
