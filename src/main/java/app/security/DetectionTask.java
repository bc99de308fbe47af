/*
 * Runnable that initializes the checks held by SecurityCheckManager with the app context, in a
 * fixed order. Keystore-dependent steps run only if a keystore accessor was obtained in the
 * constructor. Otherwise the keystore check and the lock-screen verify and cleanup are skipped,
 * while the other checks still initialize.
 */
package app.security;

import android.content.Context;

public final class DetectionTask implements Runnable {
    public final SecurityCheckManager checks;
    public final Context appContext;
    public final KeyStoreAccessor keyStore;

    public DetectionTask(SecurityCheckManager checks, Context appContext) {
        this.checks = checks;
        this.appContext = appContext;

        keyStore = loadKeyStore();
    }

    /**
     * A CheckException from the provider is swallowed and becomes null, which run treats as no
     * keystore available.
     */
    public final KeyStoreAccessor loadKeyStore() {
        try {
            return KeyStoreProvider.create();
        } catch (CheckException e) {
            return null;
        }
    }

    @Override
    public void run() {
        checks.pathCheck.initialize(appContext);
        checks.debugCheck.initialize(appContext);
        checks.fileCheck.initialize(appContext);

        // The lock-screen check is optional; runCheck happens before any keystore work and does
        // not depend on the accessor.
        if (checks.lockScreenCheck != null) {
            checks.lockScreenCheck.runCheck();
        }

        if (keyStore != null) {
            checks.keystoreCheck.initialize(appContext);

            if (checks.lockScreenCheck != null) {
                // verify comes before safeCleanup, both given the same accessor created in the
                // constructor.
                checks.lockScreenCheck.verify(keyStore);
                checks.lockScreenCheck.safeCleanup(keyStore);
            }
        }

        // These three initialize whether or not a keystore was available.
        checks.reflectionCheck.initialize(appContext);
        checks.statusCheck.initialize(appContext);
        checks.secureSettingCheck.initialize(appContext);
    }
}
