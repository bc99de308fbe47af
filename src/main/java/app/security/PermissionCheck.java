/*
 * Passes a ScanContext and CheckRunner to BaseResultCheck; its initialize leaves the context
 * untouched.
 */
package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

public class PermissionCheck extends BaseResultCheck {
    public PermissionCheck(ScanContext scanContext, CheckRunner runner) {
        super(scanContext, runner);
    }

    @Override
    public void initialize(Context context) {
    }
}
