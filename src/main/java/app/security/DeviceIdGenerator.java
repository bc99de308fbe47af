/*
 * Reads the ANDROID_ID secure setting on every call rather than generating or caching an id.
 */
package app.security;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdGenerator {
    public final Context context;

    public DeviceIdGenerator(Context context) {
        this.context = context;
    }

    public String getId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
