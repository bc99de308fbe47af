package app.security;

import com.aheaditec.talsec_security.security.runner.a_2;
import com.aheaditec.talsec_security.security.runner.i_2;

public abstract class BaseCheckRunner extends a_2 {
    public static final String TAG = StringDecoder.decode("A2FB74EA95");
    public final ReportSink prefs;
    public final i_2 bridge;

    public BaseCheckRunner(ScanContext ctx, ReportSink checkPrefs, i_2 bridge) {
        super(ctx);
        this.prefs = checkPrefs;
        this.bridge = bridge;
    }

    /**
     * The tamper flag is written before the callbacks run, so CHECK_STATE is already current when
     * they do. The issue and tamper branches are independent, and one result may trigger both.
     */
    public void reportResult(CheckResult result) {
        this.c(this.bridge.b(), 8);
        this.bridge.a(this.bridge.a().q());
        this.storeFlag(result.isTampered());
        this.j(TAG, result);
        if (result.hasIssues()) {
            this.e(StringDecoder.xorDecode(StringDecoder.hexToBytes("A2FB74EA95")), this.bridge.a().q(), false);
        }
        if (result.isTampered()) {
            this.bridge.d(this.bridge.a().q(), StringDecoder.xorDecode(StringDecoder.hexToBytes("A2FB74EA95")));
        }
    }

    /**
     * Writes the value under CHECK_STATE in prefs.
     */
    public final void storeFlag(boolean value) {
        this.prefs.setFlag(CheckType.CheckFlag.CHECK_STATE, value);
    }
}
