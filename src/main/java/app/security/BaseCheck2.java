/*
 * Base for a check that reports a CheckResult into the shared CheckRunner under its base key, and
 * mirrors a flag into a ReportSink. dispatchResult updates the runner status, marks the key done,
 * records the result, then reports issues and flags tampering. isTampered later asks isFlagged
 * about that same base key.
 */
package app.security;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.SecurityCheck;

public abstract class BaseCheck2 extends SecurityCheck {
    public static final String KEY_CHECK_ID = StringDecoder.decode("");
    public static final String KEY_CHECK_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final ReportSink settings;
    public final CheckRunner runner;

    public BaseCheck2(ScanContext context, ReportSink settings, CheckRunner runner) {
        super(context);

        this.settings = settings;
        this.runner = runner;
    }

    @Override
    public boolean isTampered() {
        return isFlagged(runner.getCheckKeys().baseKey());
    }

    public void dispatchResult(CheckResult checkResult) {
        // The value 32 goes to updateState with the runner status before anything else, so the
        // status changes even for a clean result; DigestCheck passes 128 in the same spot.
        updateState(runner.getStatus(), 32);
        runner.markDone(runner.getCheckKeys().baseKey());
        recordResult(KEY_CHECK_ID, checkResult);
        if (checkResult.hasIssues()) {
            reportIssue(KEY_CHECK_VALUE, runner.getCheckKeys().baseKey());
        }
        if (checkResult.isTampered()) {
            // Only tampered results are flagged; a result with issues but no tampering is reported
            // without a flag.
            runner.flag(runner.getCheckKeys().baseKey(), KEY_CHECK_VALUE);
        }
    }

    public void setFlag(boolean value) {
        settings.setFlag(CheckType.CheckFlag.BASE_CHECK, value);
    }
}
