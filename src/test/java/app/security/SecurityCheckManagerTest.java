package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.RunnerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.config.SecurityConfig;
import finding.AppFinding;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checksRunAndReportDebuggableAppAndBlacklistedPackage() throws Exception {
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        InstalledPackageCheckTest.installBlacklisted(context);

        RunnerSettings.Entry entry = new RunnerSettings.Entry(new String[0], new String[] {"sig"}, null);
        AppEnvironment app = AppEnvironmentImpl.getInstance(new ComponentHolder(context), new SecurityConfig(), context, entry);
        ScanContext scan = new ScanContext(true);
        ReportSink sink = new ReportSink();
        CheckRunner runner = new CheckRunner();
        SecurityCheckManager manager = new SecurityCheckManager(context, sink, scan, app, new RunnerSettings(entry), runner);
        List<String> trusted = List.of(StringDecoder.decode("BFFA70EF89EAD6"), StringDecoder.decode("AFE669EE94"));
        manager.initProcessor(InstalledPackageCheckTest.lists(List.of("com.bad.app"), trusted), null);

        for (Object check : manager.getChecks()) {
            if (check != null) {
                ((SecurityCheck) check).initialize(context);
            }
        }
        manager.listener.initialize(context);
        manager.storageCheck.runCheck(context);
        manager.keystoreCheck.runCheck(context);
        manager.dailyCheck.runDailyCheck();

        assertTrue(scan.results.get(BaseCheck.TAG).isTampered());
        assertTrue(sink.flags.get(CheckType.CheckFlag.COMPROMISED));
        assertEquals("com.bad.app",
                ((AppFinding) runner.findings.get(BaseFindingCheck.Companion.getTAG()).get(0)).getInfo().packageName);
        assertTrue(scan.results.get(BaseFindingCheck.Companion.getTAG()).isTampered());
        assertNotNull(scan.results.get(DigestCheck.TAG));
        assertFalse(scan.results.get(DigestCheck.TAG).isTampered());
        assertEquals(2 | 128, runner.state);
        assertNotNull(scan.report.toJson());
    }
}
