package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

public class PathCheck extends BaseCheck {
    public PathCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner, SecureStore store) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
    }
}
