package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.TaskRunner;

public final class RootCheck extends ThreatCheckBase {

    public final Detector detector;

    public RootCheck(Detector detector, ReportSink reportSink, TaskRunner taskRunner) {
        super(reportSink, taskRunner);
        this.detector = detector;
    }

    @Override
    public void run(Context context) {
        this.runCheck();
    }

    @Override
    public boolean shouldDefer() {
        return false;
    }

    public void runCheck() {
        reportState(detector.isDetected());
    }

    public void verify(KeyStoreAccessor accessor) {
        boolean threatDetected = false;

        if (!detector.isDetected()) {
            reportResult(threatDetected);
            return;
        }

        try {
            threatDetected = probe(accessor);
            if (threatDetected) {
                handleDetection(accessor);
            }
        } catch (CheckException ignored) {
        }

        reportResult(threatDetected);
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
        if (accessor.exists()) {
            accessor.deleteKey();
        }
        safeCleanup(accessor);
    }

    public void safeCleanup(KeyStoreAccessor accessor) {
        try {
            if (!accessor.exists()) {
                accessor.storeKey();
            }
        } catch (CheckException ignored) {
        }
    }
}
