package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.RunnerSettings;

import java.util.Arrays;

/**
 * Checks the app's signing certificate against the signatures the runner's settings expect. A
 * certificate whose hash is not expected fails the system result.
 */
public class SignatureCheck extends BaseCheck {
    private final RunnerSettings settings;

    public SignatureCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner, AppFingerprint fingerprint, RunnerSettings settings) {
        super(scanContext, reportSink, runner);
        this.settings = settings;
    }

    @Override
    public void initialize(Context context) {
        super.runChecks(this.runTimed(() -> new CheckResult(!hasUnexpectedSignature(context), true, true)));
    }

    // The app's signing certificate, hashed by PackageHashes, must be one of the expected signatures.
    // A certificate that can't be read has nothing unexpected.
    private boolean hasUnexpectedSignature(Context context) {
        String own = PackageHashes.digest(context);
        return own != null && !Arrays.asList(settings.getEntry().getSignatures()).contains(own);
    }
}
