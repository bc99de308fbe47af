package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

/**
 * Maps a checker status to a boolean flag.
 */
public class StatusCheck extends BaseStatusCheck {
    public final StatusChecker checker;

    public StatusCheck(Context context, ReportSink reportContext, CheckRunner runner) {
        super(reportContext, runner);
        // Each StatusCheck owns its own StatusChecker.
        checker = new StatusChecker(context);
    }

    @Override
    public void initialize(Context context) {
        evaluate();
    }

    /**
     * Maps the checker status to a result and stores it.
     */
    public void evaluate() {
        // PASSED and SKIPPED keep the result true. FAILED, ERROR and any other status give false.
        StatusChecker.Status verifyResult = checker.getStatus();
        boolean passed = true;
        switch (verifyResult) {
            case PASSED:
            case SKIPPED:
                break;
            default:
                StringDecoder.decode("81F162F292F2CA8A7E0CE88EB8E184B3D2F6");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("9FFA7EF996F8DB9B4B1AA788BCFF85BF8DA5"));
                verifyResult.toString();
                // Unknown statuses fall through and count as failed
            case FAILED:
            case ERROR:
                // A false result makes processResult report a threat.
                passed = false;
                break;
        }
        super.processResult(passed);
    }
}
