package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

public class FileCheck extends BaseCheck {
    public FileCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
    }
}
