/*
 * Passes a ScanContext, ReportSink and CheckRunner to BaseCheck; its initialize leaves the context
 * untouched.
 */
package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

public class PropertyCheck extends BaseCheck {
    public PropertyCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
    }
}
