package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import java.io.File;

import ir.fenretix.app.HookModule;

/**
 * Looks for the files of a rooted or hooked device: the su binaries and Superuser.apk that
 * SecurityModule checks, and the hook files that HookModule lists. Any of them fails the system
 * result.
 */
public class FileCheck extends BaseCheck {
    // The fixed su locations and the Superuser.apk directories of SecurityModule.
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
    private static final String[] SUPERUSER_DIRS = {"/system/app", "/system/app/Superuser"};

    public FileCheck(ScanContext scanContext, ReportSink reportSink, CheckRunner runner) {
        super(scanContext, reportSink, runner);
    }

    @Override
    public void initialize(Context context) {
        super.runChecks(this.runTimed(this::collectResult));
    }

    private CheckResult collectResult() {
        boolean found = isSuPresent() || isSuperuserApkPresent()
                || HookModule.checkXposedFiles() || HookModule.checkLSPosedFiles();
        return new CheckResult(!found, true, true);
    }

    // su on the search path, else at a fixed path where it exists and is executable. A failed
    // `which` counts as nothing on the search path.
    private boolean isSuPresent() {
        if (ShellUtils.runQuietly("which su") != null) {
            return true;
        }
        for (String path : SU_PATHS) {
            File file = new File(path);
            if (file.exists() && file.canExecute()) {
                return true;
            }
        }
        return false;
    }

    // Both spellings, as the file system is case-sensitive; the file must also be readable.
    private boolean isSuperuserApkPresent() {
        for (String dir : SUPERUSER_DIRS) {
            for (String name : new String[] {"superuser.apk", "Superuser.apk"}) {
                File file = new File(dir, name);
                if (file.exists() && file.canRead()) {
                    return true;
                }
            }
        }
        return false;
    }
}
