package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import ir.fenretix.app.HookModule;

/**
 * What HookModule.isHooked detects (Frida, Xposed, LSPosed), run in this app's process. A hook found
 * fails the system result.
 */
public class HookCheck extends BaseCheck {
    public HookCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner, AppFingerprint fingerprint) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
        super.runChecks(this.runTimed(() -> new CheckResult(!HookModule.isHookDetected(), true, true)));
    }
}
