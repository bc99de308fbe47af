package app.security;

import com.aheaditec.talsec_security.security.runner.a_2;
import com.aheaditec.talsec_security.security.runner.i_2;

public abstract class ProcessingCheck extends a_2 {
    public static final String TAG = StringDecoder.decode("");
    public final i_2 runner;

    public ProcessingCheck(ScanContext context, i_2 runner) {
        super(context);
        this.runner = runner;
    }

    @Override
    public boolean c() {
        return false;
    }

    public void processResult(CheckResult checkResult) {
        runner.a(runner.a().g());
        j(TAG, checkResult);
        if (checkResult.hasIssues()) {
            o(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.a().g());
        }
        if (checkResult.isTampered()) {
            runner.d(runner.a().g(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }
}
