/*
 * Runs debugging probes on the app: whether it is built debuggable, whether a debugger is
 * connected, a hook test, and whether the process status file shows a tracer. collectResult
 * combines them into a CheckResult, and runCheck wraps that call in runTimed and hands it to
 * runChecks. initialize starts this whole path. The debuggable, debugger and tracer probes call
 * reportFailure before returning true.
 */
package app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DebugCheckRunner extends BaseCheck {
    public DebugCheckRunner(ScanContext checks, ReportSink checkPrefs, CheckRunner checkBLL) {
        super(checks, checkPrefs, checkBLL);
    }

    private CheckResult collectResult(Context context) {
        boolean attached = this.isDebuggerAttached();
        // The non-short-circuit | runs all three probes, so each one that trips reports its own
        // failure. The tracer probe fills a separate result field. Example: a debuggable app with
        // no debugger and no tracer gives CheckResult(false, true, true).
        boolean tampered = this.isAppDebuggable(context) | attached | this.isHookDetected();
        boolean tracerPidSet = this.isTracerPidSet();

        return new CheckResult(
                !tampered,
                !tracerPidSet,
                true
        );
    }

    public void runCheck(Context context) {
        super.runChecks(this.runTimed(() -> this.collectResult(context)));
    }

    // Reads the process status file and checks whether a tracer is attached
    public final boolean isTracerPidSet() {
        String statusKey = StringDecoder.decode("9EE67AE283EFE8864A");
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(
                            StringDecoder.xorDecode(StringDecoder.hexToBytes("E5E469EE85B2CB8A4218A88DA9F284AFC4"))
                    )), 1000)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The length test keeps substring in range, and the key prefix is compared
                // case-insensitively. The value is read from one character past the key, which
                // skips the separator.
                if (line.length() > statusKey.length()) {
                    if (line.substring(0, statusKey.length()).equalsIgnoreCase(statusKey)) {
                        // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal. A
                        // value of 0 means no tracer, and any positive value reports a failure.
                        // The first matching line decides, so later lines are never read.
                        if (Integer.decode(line.substring(statusKey.length() + 1).trim()) > 0) {
                            this.reportFailure(StringDecoder.xorDecode(StringDecoder.hexToBytes("A2F568D594FCDB8A5C2EEE9A")));
                            return true;
                        }
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // non-fatal
        }
        // Reached when the file ends without a matching line, or when opening, reading or parsing
        // throws. Both cases count as no tracer.
        return false;
    }

    public final boolean isHookDetected() {
        return false;
    }

    public final boolean isDebuggerAttached() {
        if (Debug.isDebuggerConnected()) {
            this.reportFailure(StringDecoder.decode("A3E75FE484E8DF884B0CC491B3FD95B9C3E022"));
            return true;
        }
        return false;
    }

    @Override
    public void initialize(Context context) {
        this.runCheck(context);
    }

    public final boolean isAppDebuggable(Context context) {
        // FLAG_DEBUGGABLE is set in the application flags when the manifest marks the app
        // debuggable.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            this.reportFailure(StringDecoder.decode("A3E75AF196F1D18C4F0AEE91B3D59CBBD0C028CC5CBCFED2"));
            return true;
        }
        return false;
    }
}
