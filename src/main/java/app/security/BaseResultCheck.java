package app.security;

import com.aheaditec.talsec_security.security.runner.SecurityCheck;
import com.aheaditec.talsec_security.security.runner.CheckRunner;

/**
 * Base for result-oriented checks that produce a CheckResult and a tamper flag.
 */
public abstract class BaseResultCheck extends SecurityCheck {
    // Internal state
    public final static String TAG = StringDecoder.decode("B9F769E483F3CB87410A");

    public final CheckRunner runner;

    /**
     * Binds scan context and the active runner.
     */
    public BaseResultCheck(ScanContext scanContext, CheckRunner checkRunner) {
        // The scan context goes to the base runner check; only the runner is kept here.
        super(scanContext);
        runner = checkRunner;
    }

    @Override
    public boolean isTampered() {
        return false;
    }

    /**
     * Logs results and raises runner signals as needed.
     */
    public void handleResult(CheckResult result) {
        runner.markDone(runner.getCheckKeys().resultKey());

        recordResult(StringDecoder.decode("B9F769E483F3CB87410A"), result);

        if (result.hasIssues()) {
            reportIssue(StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F769E483F3CB87410A")), runner.getCheckKeys().resultKey());
        }

        if (result.isTampered()) {
            runner.flag(runner.getCheckKeys().resultKey(), StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F769E483F3CB87410A")));
        }
    }
}
