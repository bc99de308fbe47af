package app.security;

import android.content.Context;

public final class DetectionTask implements Runnable {
    public final SecurityCheckManager checks;
    public final Context appContext;
    public final KeyStoreAccessor detector;

    public DetectionTask(SecurityCheckManager checks, Context appContext) {
        this.checks = checks;
        this.appContext = appContext;

        detector = loadDetector();
    }

    public final KeyStoreAccessor loadDetector() {
        try {
            return KeyStoreProvider.create();
        } catch (CheckException e) {
            return null;
        }
    }

    @Override
    public void run() {
        checks.pathCheck.scanPaths(appContext);
        checks.storageCheck.scanStorage(appContext);
        checks.fileCheck.scanFiles(appContext);

        if (checks.processor != null) {
            checks.processor.start();
        }

        if (detector != null) {
            checks.keyStoreCheck.prepare();

            if (checks.processor != null) {
                checks.processor.checkKeyStore(detector);
                checks.processor.reportKeyStore(detector);
            }
        }

        checks.contextCheck.scan(appContext);
        checks.appStateCheck.scan(appContext);
        checks.deviceStateCheck.scan(appContext);
    }
}
