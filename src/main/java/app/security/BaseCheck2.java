package app.security;

import com.aheaditec.talsec_security.security.runner.a_2;
import com.aheaditec.talsec_security.security.runner.i_2;

public abstract class BaseCheck2 extends a_2 {
    public static final String KEY_CHECK_ID = StringDecoder.decode("");
    public static final String KEY_CHECK_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final ReportSink settings;
    public final i_2 runner;

    public BaseCheck2(ScanContext context, ReportSink settings, i_2 runner) {
        super(context);

        this.settings = settings;
        this.runner = runner;
    }

    @Override
    public boolean c() {
        return m(runner.a().i());
    }

    public void dispatchResult(CheckResult checkResult) {
        c(runner.b(), 32);
        runner.a(runner.a().i());
        j(KEY_CHECK_ID, checkResult);
        if (checkResult.hasIssues()) {
            o(KEY_CHECK_VALUE, runner.a().i());
        }
        if (checkResult.isTampered()) {
            runner.d(runner.a().i(), KEY_CHECK_VALUE);
        }
    }

    public void setFlag(boolean value) {
        settings.setFlag(ReportFlags.CheckFlag.BASE_CHECK, value);
    }
}
