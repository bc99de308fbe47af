/*
 * Answers whether the device is secured by a PIN, pattern or password, through
 * KeyguardManager.isDeviceSecure.
 */
package app.security;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device is secured by a lock screen.
 */
public class Detector {
    public final KeyguardManager keyguard;

    public Detector(KeyguardManager keyguard) {
        this.keyguard = keyguard;
    }

    public static Detector getInstance(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns null when the keyguard service is unavailable, so callers must check before use.
        return keyguard == null ? null : new Detector(keyguard);
    }

    public boolean isDeviceSecure() {
        return keyguard.isDeviceSecure();
    }
}
