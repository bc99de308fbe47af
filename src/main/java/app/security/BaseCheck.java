/*
 * Base class for security checks that report through a ReportSink and work with a CheckRunner,
 * keyed by the runner's current check token. Subclasses hand a finished CheckResult to runChecks.
 * It updates runner state, marks the token done, stores the compromised flag and records the
 * result, then raises a threat or a runner flag as the result requires. isTampered reads the same
 * token back, so both methods depend on getCheckKeys() returning the token in use for this check.
 */
package app.security;

import com.aheaditec.talsec_security.security.runner.SecurityCheck;
import com.aheaditec.talsec_security.security.runner.CheckRunner;

public abstract class BaseCheck extends SecurityCheck {


    public static final String TAG = StringDecoder.decode("AEF179F481");
    public final ReportSink reporter;
    public final CheckRunner runner;

    public BaseCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner taskRunner) {
        super(scanContext);
        this.reporter = reportSink;
        this.runner = taskRunner;
    }

    @Override
    public boolean isTampered() {
        return isFlagged(runner.getCheckKeys().getToken());
    }

    public void runChecks(CheckResult result) {
        // The token is marked done before any flag or notification, so it is marked whatever the
        // result holds.
        updateState(runner.getStatus(), 2);
        runner.markDone(runner.getCheckKeys().getToken());
        storeFlag(result.hasIssues());
        recordResult(StringDecoder.decode("AEF179F481"), result);

        // hasIssues and isTampered are tested separately, so one result can notify a threat, flag
        // the runner, do both, or do neither.
        if (result.hasIssues()) {
            notifyThreat(StringDecoder.xorDecode(StringDecoder.hexToBytes("AEF179F481")), runner.getCheckKeys().getToken(), false);
        }

        if (result.isTampered()) {
            runner.flag(runner.getCheckKeys().getToken(), StringDecoder.xorDecode(StringDecoder.hexToBytes("AEF179F481")));
        }

    }

    public final void storeFlag(boolean compromised) {
        reporter.setFlag(CheckType.CheckFlag.COMPROMISED, compromised);
    }

    public void reportFailure(String cause) {
        super.logEvent(cause, StringDecoder.decode("BEE66EE4"));
    }
}
