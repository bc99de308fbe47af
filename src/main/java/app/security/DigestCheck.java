/*
 * Base for a check that reports into the CheckRunner under its digest key. It follows the same
 * sequence as BaseCheck2: update the status, mark the key done, record the result, report issues,
 * then flag tampering.
 */
package app.security;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.SecurityCheck;

public abstract class DigestCheck extends SecurityCheck {
    public static final String TAG = StringDecoder.decode("");
    public final CheckRunner runner;

    public DigestCheck(ScanContext context, CheckRunner runner) {
        super(context);
        this.runner = runner;
    }

    public void processResult(CheckResult checkResult) {
        // Passes 128 to updateState where BaseCheck2 passes 32; the status update precedes marking
        // the key done.
        updateState(runner.getStatus(), 128);
        runner.markDone(runner.getCheckKeys().digestKey());
        recordResult(TAG, checkResult);
        if (checkResult.hasIssues()) {
            reportIssue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.getCheckKeys().digestKey());
        }
        if (checkResult.isTampered()) {
            // Only tampered results are flagged; issues alone are just reported.
            runner.flag(runner.getCheckKeys().digestKey(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }
}
