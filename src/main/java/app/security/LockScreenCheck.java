/*
 * Reports through processResult whether the device has a secure lock screen, and verify can also
 * probe a keystore key. runCheck reports the lock state alone. In verify, an unsecured device is
 * reported without touching the key. On a secured device, error code -7779 from reading the key
 * counts as a detection, after which the key is deleted and stored again, and any other key error
 * also fails the result.
 */
package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

public final class LockScreenCheck extends BaseStatusCheck {

    public final Detector detector;

    public LockScreenCheck(Detector detector, ReportSink reportSink, CheckRunner taskRunner) {
        super(reportSink, taskRunner);
        this.detector = detector;
    }

    @Override
    public void initialize(Context context) {
        // Initialization reports only the lock state; the key probe runs only when verify is
        // called.
        this.runCheck();
    }

    @Override
    public boolean isTampered() {
        return false;
    }

    public void runCheck() {
        processResult(detector.isDeviceSecure());
    }

    public void verify(KeyStoreAccessor accessor) {
        boolean threatDetected = false;

        if (!detector.isDeviceSecure()) {
            // threatDetected is still false here, so this always reports true.
            processResult(!threatDetected);
            return;
        }

        try {
            threatDetected = probe(accessor);
            if (threatDetected) {
                handleDetection(accessor);
            }
        } catch (CheckException e) {
            // Another error from the key access fails the check as well
            threatDetected = true;
        }

        processResult(!threatDetected);
    }

    // Only error code -7779 counts as a detection; other errors are passed on.
    public final boolean probe(KeyStoreAccessor accessor) throws CheckException {
        try {
            accessor.getKey();
            return false;
        } catch (CheckException e) {
            if (e.getCode() == -7779) {
                return true;
            }
            throw e;
        }
    }

    public final void handleDetection(KeyStoreAccessor accessor) throws CheckException {
        // An existing key is deleted before safeCleanup stores a new one; if the delete throws,
        // the store is skipped and verify treats it as a generic failure.
        if (accessor.exists()) {
            accessor.deleteKey();
        }
        safeCleanup(accessor);
    }

    public void safeCleanup(KeyStoreAccessor accessor) {
        // Errors while storing are swallowed, so the cleanup never changes the result verify
        // reports.
        try {
            if (!accessor.exists()) {
                accessor.storeKey();
            }
        } catch (CheckException ignored) {
        }
    }
}
