package app.security;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

/**
 * Base for boolean-style security checks that store a flag and evaluate success.
 */
public abstract class BaseStatusCheck implements SecurityCheck {
    /**
     * Threat label used by reportThreat for every failed status check.
     */
    public final static String TAG = StringDecoder.decode("82C344E387FED38A4A21EC9BA4E084B5C5E0");

    // Internal state
    public final ReportSink context;
    public final CheckRunner runner;

    /**
     * Binds reporting context and the active runner.
     */
    public BaseStatusCheck(ReportSink reportContext, CheckRunner checkRunner) {
        context = reportContext;
        runner = checkRunner;
    }

    @Override
    public boolean isTampered() {
        return false;
    }

    /**
     * Finalizes handling of a boolean result (stores and reports).
     */
    public void processResult(boolean checkResult) {
        runner.markDone(runner.getCheckKeys().statusKey());

        // Store the flag
        storeFlag(checkResult);

        if (!checkResult) {
            runner.flag(runner.getCheckKeys().statusKey(), TAG);
        }
    }

    // Helpers
    public final void storeFlag(boolean result) {
        // All subclasses write the same STATUS_CHECK slot, so the most recently processed result
        // wins.
        context.setFlag(CheckType.CheckFlag.STATUS_CHECK, result);
    }
}
