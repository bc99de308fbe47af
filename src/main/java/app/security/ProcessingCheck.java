/*
 * Base for a check that reports into the CheckRunner under its processing key. It marks the key
 * done, records the result, then reports issues and flags tampering.
 */
package app.security;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.SecurityCheck;

public abstract class ProcessingCheck extends SecurityCheck {
    public static final String TAG = StringDecoder.decode("");
    public final CheckRunner runner;

    public ProcessingCheck(ScanContext context, CheckRunner runner) {
        super(context);
        this.runner = runner;
    }

    @Override
    public boolean isTampered() {
        // Returns false whatever processResult has flagged in the runner.
        return false;
    }

    public void processResult(CheckResult checkResult) {
        // Unlike DigestCheck and BaseCheck2, no updateState call comes before marking the key
        // done.
        runner.markDone(runner.getCheckKeys().processingKey());
        recordResult(TAG, checkResult);
        if (checkResult.hasIssues()) {
            reportIssue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.getCheckKeys().processingKey());
        }
        if (checkResult.isTampered()) {
            runner.flag(runner.getCheckKeys().processingKey(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }
}
