package app.security;

import android.content.Context;
import android.provider.Settings;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

/**
 * Verifies whether a secure system setting is off. When it is on, the system result fails.
 */
public class SecureSettingCheck extends BaseResultCheck {

    /**
     * Convenience wrapper delegating to BaseResultCheck with provided contexts.
     */
    public SecureSettingCheck(ScanContext scanContext, CheckRunner runner) {
        super(scanContext, runner);
    }

    @Override
    public void initialize(Context context) {
        // Runs the check synchronously on the caller's thread.
        runCheck(context);
    }

    @Override
    public boolean isTampered() {
        return false;
    }

    private CheckResult buildResult(Context context) {
        // System flag is inverted: when the setting is on, systemOk == false.
        // Runtime and app results are fixed true, so only the setting decides. When it is on,
        // systemOk is false, which makes the result both an issue and tampered.
        return new CheckResult(!isSettingEnabled(context), true, true);
    }

    public void runCheck(Context context) {
        super.handleResult(runTimed(() -> buildResult(context)));
    }

    /**
     * Returns true if the setting is on, recording a detail in that case.
     */
    public final boolean isSettingEnabled(Context context) {
        // getInt defaults to 0, so an absent setting counts as off. Only exactly 1 counts as on;
        // any other value counts as off.
        boolean isEnabled = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode("AEF16DE48AF2C8824B10F3A1AEF684AEDEEB21DE61B5F5D75C4E0C00"), 0) == 1;
        if (isEnabled) {
            // A detail is recorded only when the setting is on.
            logEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3E75FE490F8D4805E1BF5B3B2F7959FD9E424C15BB4")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BEE66EE4")));
            return true;
        }
        return false;
    }

}
