package app.security;

import com.aheaditec.talsec_security.security.runner.SecurityCheck;
import com.aheaditec.talsec_security.security.runner.TaskRunner;

public abstract class BaseCheck extends SecurityCheck {


    public static final String TAG = StringDecoder.decode("AEF179F481");
    public final ReportSink reporter;
    public final TaskRunner runner;

    public BaseCheck(ScanContext scanContext, ReportSink reportSink, TaskRunner taskRunner) {
        super(scanContext);
        this.reporter = reportSink;
        this.runner = taskRunner;
    }

    @Override
    public boolean shouldDefer() {
        return isFlagged(runner.getSession().getToken());
    }

    public void runChecks(CheckResult result) {
        updateState(runner.getStatus(), 2);
        runner.markDone(runner.getSession().getToken());
        storeFlag(result.hasIssues());
        recordResult(StringDecoder.decode("AEF179F481"), result);

        if (result.hasIssues()) {
            notifyThreat(StringDecoder.xorDecode(StringDecoder.hexToBytes("AEF179F481")), runner.getSession().getToken(), false);
        }

        if (result.isTampered()) {
            runner.flag(runner.getSession().getToken(), StringDecoder.xorDecode(StringDecoder.hexToBytes("AEF179F481")));
        }

    }

    public final void storeFlag(boolean compromised) {
        reporter.setFlag(CheckType.CheckFlag.COMPROMISED, compromised);
    }

    public void reportFailure(String cause) {
        super.logEvent(cause, StringDecoder.decode("BEE66EE4"));
    }
}
