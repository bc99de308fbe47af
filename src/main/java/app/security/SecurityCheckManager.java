package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.RunnerSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Coordinator that constructs and aggregates all available security checks.
 */
public final class SecurityCheckManager {
    // All security checks managed by this class
    public InstalledPackageCheck packageCheck = null;
    public final PropertyCheck propertyCheck;
    public final DebugCheckRunner debugCheck;
    public final FileCheck fileCheck;
    public LockScreenCheck lockScreenCheck = null;
    public StatusCheck statusCheck = null;
    public final RuntimeCheck runtimeCheck;
    public final PathCheck pathCheck;
    public final SignatureCheck signatureCheck;
    public final HookCheck hookCheck;
    public final KeystoreCheck keystoreCheck;
    public final ReflectionCheck reflectionCheck;
    public final SecureSettingCheck secureSettingCheck;
    public final PermissionCheck permissionCheck;
    public final MemoryCheck memoryCheck;
    public final DailyCheck dailyCheck;
    public final ScheduledChecker scheduledCheck;

    public final CheckRunner runner;
    public final ScanContext scanContext;

    /**
     * Wires all check implementations with shared context, runner, and settings.
     */
    public SecurityCheckManager(Context context,
                                ReportSink reportContext,
                                ScanContext normalScanContext,
                                AppEnvironment appInfo,
                                RunnerSettings runnerSettings,
                                CheckRunner checkRunner) {
        scanContext = normalScanContext;
        runner = checkRunner;

        // When Detector.getInstance yields null, lockScreenCheck stays null and no LockScreenCheck is built.
        Detector detector = Detector.getInstance(context);
        pathCheck = new PathCheck(normalScanContext, reportContext, runner, new SecureStore(context));
        debugCheck = new DebugCheckRunner(normalScanContext, reportContext, runner);
        propertyCheck = new PropertyCheck(normalScanContext, reportContext, runner);
        fileCheck = new FileCheck(normalScanContext, reportContext, runner);
        // Signature and hook checks share the same fingerprint object from appInfo.
        signatureCheck = new SignatureCheck(normalScanContext, reportContext, runner, appInfo.getFingerprint(), runnerSettings);
        hookCheck = new HookCheck(normalScanContext, reportContext, runner, appInfo.getFingerprint());
        runtimeCheck = new RuntimeCheck(normalScanContext, context);
        keystoreCheck = new KeystoreCheck(normalScanContext, runner, context, appInfo.getIdentifiers());
        statusCheck = new StatusCheck(context, reportContext, runner);
        reflectionCheck = new ReflectionCheck(normalScanContext, runner);
        if (detector != null) {
            lockScreenCheck = new LockScreenCheck(detector, reportContext, runner);
        }
        secureSettingCheck = new SecureSettingCheck(normalScanContext, runner);
        memoryCheck = new MemoryCheck(normalScanContext, runner);
        permissionCheck = new PermissionCheck(normalScanContext, runner);
        // Daily and scheduled checks each get their own HashedStorage on the same prefs name. Each
        // construction also runs the legacy-file deletion.
        dailyCheck = new DailyCheck(normalScanContext, runner, StorageFactory.wrap(new HashedStorage(context)));
        scheduledCheck = new ScheduledChecker(normalScanContext, runner);
    }

    /**
     * Builds the package check at most once, so later calls are ignored. A null blacklists leaves
     * packageCheck null. packageCheck is not part of getChecks.
     */
    public void initPackageCheck(ScanLists blacklists, ScanOptions options) {
        if (packageCheck == null && blacklists != null) {
            packageCheck = new InstalledPackageCheck(scanContext, runner, blacklists, options);
        }
    }

    /**
     * Returns a new mutable list in a fixed order on every call. lockScreenCheck can be null, so callers
     * iterating the list must tolerate a null entry.
     */
    public List getChecks() {
        // The list of checks that are to be evaluated
        return new ArrayList(Arrays.asList(new SecurityCheck[]{signatureCheck,
                debugCheck,
                hookCheck,
                propertyCheck,
                pathCheck,
                fileCheck,
                reflectionCheck,
                statusCheck,
                lockScreenCheck,
                keystoreCheck,
                runtimeCheck,
                secureSettingCheck,
                memoryCheck,
                permissionCheck,
                dailyCheck,
                scheduledCheck}));
    }

}
