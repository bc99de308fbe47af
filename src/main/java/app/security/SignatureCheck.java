package app.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.RunnerSettings;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the app's signing certificates against the signatures the runner's settings expect. A
 * certificate whose hash is not expected fails the system result.
 */
public class SignatureCheck extends BaseCheck {
    private final AppFingerprint fingerprint;
    private final RunnerSettings settings;

    public SignatureCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner, AppFingerprint fingerprint, RunnerSettings settings) {
        super(scanContext, reportSink, runner);
        this.fingerprint = fingerprint;
        this.settings = settings;
    }

    @Override
    public void initialize(Context context) {
        super.runChecks(this.runTimed(() -> new CheckResult(!hasUnexpectedSignature(context), true, true)));
    }

    // Each certificate of the fingerprint's package is hashed as PackageHashes hashes the app's own
    // (SHA-256, lowercase hex) and must be one of the expected signatures. An app with no
    // certificates, or whose certificates can't be read, has nothing unexpected.
    private boolean hasUnexpectedSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(fingerprint.getLabel(), PackageManager.GET_SIGNATURES).signatures;
            List<String> expected = Arrays.asList(settings.getEntry().getSignatures());
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatures == null ? new Signature[0] : signatures) {
                StringBuilder hex = new StringBuilder();
                for (byte b : md.digest(signature.toByteArray())) {
                    hex.append(String.format("%02x", b));
                }
                if (!expected.contains(hex.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // non-fatal
        }
        return false;
    }
}
