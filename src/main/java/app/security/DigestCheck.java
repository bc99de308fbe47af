package app.security;

import com.aheaditec.talsec_security.security.runner.a_2;
import com.aheaditec.talsec_security.security.runner.i_2;

public abstract class DigestCheck extends a_2 {
    public static final String TAG = StringDecoder.decode("");
    public final i_2 runner;

    public DigestCheck(ScanContext context, i_2 runner) {
        super(context);
        this.runner = runner;
    }

    public void processResult(CheckResult checkResult) {
        c(runner.b(), 128);
        runner.a(runner.a().n());
        j(TAG, checkResult);
        if (checkResult.hasIssues()) {
            o(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.a().n());
        }
        if (checkResult.isTampered()) {
            runner.d(runner.a().n(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }
}
