/*
 * Keeps a per-install random UUID and a Base64-encoded byte blob in HashedStorage, and hands
 * device ID lookup to DeviceIdGenerator.
 */
package app.security;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class InstallIdStore extends HashedStorage {
    public static final String KEY_INSTALL_ID = StringDecoder.decode("");
    public static final String KEY_INSTALL_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final String installId;
    public final DeviceIdGenerator deviceIds;

    public InstallIdStore(Context context) {
        super(context);

        // The UUID is generated only when the key is absent and is stored immediately, so later
        // instances on the same storage read back the same ID.
        if (!containsKey(KEY_INSTALL_ID)) {
            installId = UUID.randomUUID().toString();
            putString(KEY_INSTALL_ID, installId);
        } else {
            installId = getString(KEY_INSTALL_ID);
        }
        deviceIds = new DeviceIdGenerator(context);
    }

    public void storeBytes(byte[] bytes) {
        // NO_WRAP keeps the encoding on one line, and loadBytes decodes with the same flag.
        putString(KEY_INSTALL_VALUE, Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    public String getDeviceId() {
        return deviceIds.getId();
    }

    public byte[] loadBytes() {
        if (!containsKey(KEY_INSTALL_VALUE)) {
            // With nothing stored, a two-byte array is returned instead of null, so callers never
            // get null here.
            return new byte[2];
        }

        return Base64.decode(getString(KEY_INSTALL_VALUE), Base64.NO_WRAP);
    }
}
