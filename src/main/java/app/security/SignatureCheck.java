package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.RunnerSettings;

public class SignatureCheck extends BaseCheck {
    public SignatureCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner, AppFingerprint fingerprint, RunnerSettings settings) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
    }
}
