package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import java.io.File;
import java.io.IOException;

/**
 * Runs SecurityModule's write probe over the path lists of Probes: a listed directory this app can
 * write to fails the system result.
 */
public class PathCheck extends BaseCheck {
    public PathCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner, SecureStore store) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
        super.runChecks(this.runTimed(this::collectResult));
    }

    private CheckResult collectResult() {
        boolean writable = false;
        for (String[] paths : new String[][] {Probes.PROBE_PATHS_A, Probes.PROBE_PATHS_B, Probes.PROBE_PATHS_C,
                Probes.PROBE_PATHS_D, Probes.PROBE_PATHS_E, Probes.PROBE_PATHS_F, Probes.PROBE_PATHS_G,
                Probes.PROBE_PATHS_H, Probes.PROBE_PATHS_I, Probes.PROBE_PATHS_J}) {
            for (String path : paths) {
                writable |= isWritable(path);
            }
        }
        return new CheckResult(!writable, true, true);
    }

    // Only existing directories are probed, by creating and deleting a temporary file in them. If
    // that file is already there, the directory does not count.
    private boolean isWritable(String path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            try {
                File probe = new File(dir, "tempFile.tmp");
                if (probe.createNewFile()) {
                    probe.delete();
                    return true;
                }
            } catch (IOException | SecurityException e) {
                // read-only or inaccessible
            }
        }
        return false;
    }
}
