/*
 * Base for security checks that report a CheckResult. It holds the ReportSink that stores the
 * check-state flag and the CheckRunner that tracks status and marks checks done. reportResult
 * pushes one result through both of them in a fixed order.
 */
package app.security;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.SecurityCheck;

public abstract class BaseCheckRunner extends SecurityCheck {
    public static final String TAG = StringDecoder.decode("A2FB74EA95");
    public final ReportSink prefs;
    public final CheckRunner bridge;

    public BaseCheckRunner(ScanContext ctx, ReportSink checkPrefs, CheckRunner bridge) {
        super(ctx);
        this.prefs = checkPrefs;
        this.bridge = bridge;
    }

    /**
     * Updates state from the bridge status, marks this runner's key done, stores the tampered flag
     * and records the result under TAG. Only then does it send the threat notice when the result
     * has issues, and the bridge flag when it is tampered. Both can fire for one result.
     */
    public void reportResult(CheckResult result) {
        this.updateState(this.bridge.getStatus(), 8);
        this.bridge.markDone(this.bridge.getCheckKeys().runnerKey());
        this.storeFlag(result.isTampered());
        this.recordResult(TAG, result);
        if (result.hasIssues()) {
            this.notifyThreat(StringDecoder.xorDecode(StringDecoder.hexToBytes("A2FB74EA95")), this.bridge.getCheckKeys().runnerKey(), false);
        }
        if (result.isTampered()) {
            this.bridge.flag(this.bridge.getCheckKeys().runnerKey(), StringDecoder.xorDecode(StringDecoder.hexToBytes("A2FB74EA95")));
        }
    }

    public final void storeFlag(boolean value) {
        this.prefs.setFlag(CheckType.CheckFlag.CHECK_STATE, value);
    }
}
