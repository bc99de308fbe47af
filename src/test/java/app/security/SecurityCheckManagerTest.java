/*
 * Builds a SecurityCheckManager over the Robolectric app, with a RunnerSettings entry expecting
 * the signature "sig", and drives its checks by hand. The first test makes the app debuggable and
 * installs com.bad.app. It then runs every non-null check from getChecks, the package check, the
 * debug and keystore checks and the daily check. It expects a tampered BaseCheck result, the
 * COMPROMISED flag, a package finding, an untampered DigestCheck and runner state 2 | 128. The
 * second test gives the app a foreign certificate and listens on a local port while the checks
 * run. It expects the signature and hook checks to flag, the file check to match whether the host
 * PATH has an executable su, and the path check to pass. A manager expecting the app's own digest
 * then finds no signature issue.
 */
package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.RunnerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.SecurityConfig;
import finding.AppFinding;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checksRunAndReportDebuggableAppAndBlacklistedPackage() throws Exception {
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        InstalledPackageCheckTest.installBlacklisted(context);

        // "sig" is not the app's certificate digest; the second test shows the clean case by
        // passing PackageHashes.digest instead.
        RunnerSettings.Entry entry = new RunnerSettings.Entry(new String[0], new String[] {"sig"}, null);
        AppEnvironment app = AppEnvironmentImpl.getInstance(new ComponentHolder(context), new SecurityConfig(), context, entry);
        ScanContext scan = new ScanContext(true);
        ReportSink sink = new ReportSink();
        CheckRunner runner = new CheckRunner();
        SecurityCheckManager manager = new SecurityCheckManager(context, sink, scan, app, new RunnerSettings(entry), runner);
        List<String> trusted = List.of(StringDecoder.decode("BFFA70EF89EAD6"), StringDecoder.decode("AFE669EE94"));
        // Gives the manager the blacklist com.bad.app and the installer names before its
        // packageCheck is run below.
        manager.initPackageCheck(InstalledPackageCheckTest.lists(List.of("com.bad.app"), trusted), null);

        // getChecks can hold null entries, which are skipped.
        for (Object check : manager.getChecks()) {
            if (check != null) {
                ((SecurityCheck) check).initialize(context);
            }
        }
        // The package, debug, keystore and daily checks are also run directly, so each adds its
        // results to the shared scan and runner.
        manager.packageCheck.initialize(context);
        manager.debugCheck.runCheck(context);
        manager.keystoreCheck.runCheck(context);
        manager.dailyCheck.runDailyCheck();

        assertTrue(scan.results.get(BaseCheck.TAG).isTampered());
        assertTrue(sink.flags.get(CheckType.CheckFlag.COMPROMISED));
        assertEquals("com.bad.app",
                ((AppFinding) runner.findings.get(BaseFindingCheck.Companion.getTAG()).get(0)).getInfo().packageName);
        assertTrue(scan.results.get(BaseFindingCheck.Companion.getTAG()).isTampered());
        assertNotNull(scan.results.get(DigestCheck.TAG));
        assertFalse(scan.results.get(DigestCheck.TAG).isTampered());
        // The runner state must carry both the 2 and 128 bits, that is 130.
        assertEquals(2 | 128, runner.state);
        assertNotNull(scan.report.toJson());
    }

    @Test
    public void checksFindAnUnexpectedSignatureAHookAndTheSuOfThisDevice() throws Exception {
        // Installed here the app is signed with a key other than the expected one.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01})};
        RunnerSettings.Entry entry = new RunnerSettings.Entry(new String[0], new String[] {"sig"}, null);
        AppEnvironment app = AppEnvironmentImpl.getInstance(new ComponentHolder(context), new SecurityConfig(), context, entry);
        ScanContext scan = new ScanContext(true);
        CheckRunner runner = new CheckRunner();
        SecurityCheckManager manager = new SecurityCheckManager(context, new ReportSink(), scan, app, new RunnerSettings(entry), runner);

        // The BaseChecks share one tag, so each one's result is taken as it runs; Frida's port listens.
        Map<Class<?>, CheckResult> results = new HashMap<>();
        // Binds localhost:27042 with a backlog of 1; try-with-resources closes it after the loop,
        // so the port is open only while the checks run.
        try (ServerSocket frida = new ServerSocket(27042, 1, InetAddress.getByName("localhost"))) {
            for (Object check : manager.getChecks()) {
                if (check != null) {
                    ((SecurityCheck) check).initialize(context);
                    // Removing the shared-tag result after each check stores every check's own
                    // result by class instead of letting the next one overwrite it.
                    results.put(check.getClass(), scan.results.remove(BaseCheck.TAG));
                }
            }
        }
        // Robolectric runs on the host JVM, so whether FileCheck flags depends on whether some
        // directory on the host PATH has an executable su.
        boolean su = Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
                .anyMatch(dir -> new File(dir, "su").canExecute());
        assertTrue(results.get(SignatureCheck.class).isTampered());
        assertTrue(runner.threats.containsKey(runner.getCheckKeys().getToken()));
        assertTrue(results.get(HookCheck.class).isTampered());
        assertEquals(su, results.get(FileCheck.class).isTampered());
        assertFalse(results.get(PathCheck.class).hasIssues());

        // Expecting the hash of the app's own certificate, the signature check finds nothing.
        ScanContext clean = new ScanContext(true);
        // A new manager reuses app and runner but expects the digest of the app's current
        // certificate; only its signatureCheck is run.
        new SecurityCheckManager(context, new ReportSink(), clean, app, new RunnerSettings(new RunnerSettings.Entry(
                new String[0], new String[] {PackageHashes.digest(context)}, null)), runner).signatureCheck.initialize(context);
        assertFalse(clean.results.get(BaseCheck.TAG).hasIssues());
    }
}
