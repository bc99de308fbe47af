package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

public class HookCheck extends BaseCheck {
    public HookCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner, AppFingerprint fingerprint) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
    }
}
