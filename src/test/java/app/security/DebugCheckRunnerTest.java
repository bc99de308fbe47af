/*
 * Runs DebugCheckRunner on the Robolectric application twice, first with FLAG_DEBUGGABLE set and
 * then with it cleared. Each pass uses its own ScanContext, ReportSink and CheckRunner, so nothing
 * carries over between them. The debuggable pass expects a tampered result under BaseCheck.TAG,
 * the COMPROMISED flag, a threat filed under the runner's token and one report key. The clean pass
 * expects no issues, the flag false, no threats and the token marked as done.
 */
package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugCheckRunnerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void debuggableAppIsReportedAndCleanAppIsNot() throws Exception {
        // Marks the app as debuggable in its own application info, which the check reads during
        // initialize.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ScanContext scan = new ScanContext(true);
        ReportSink sink = new ReportSink();
        CheckRunner runner = new CheckRunner();
        DebugCheckRunner check = new DebugCheckRunner(scan, sink, runner);
        // Before initialize the check has not looked at anything, so it reports nothing.
        assertFalse(check.isTampered());
        check.initialize(context);

        CheckResult result = scan.results.get(BaseCheck.TAG);
        assertTrue(result.isTampered());
        assertTrue(sink.flags.get(CheckType.CheckFlag.COMPROMISED));
        // The threat map is keyed by the runner's token and holds the tag of the check that raised
        // it.
        assertEquals(BaseCheck.TAG, runner.threats.get(runner.getCheckKeys().getToken()));
        assertEquals(2, runner.state);
        assertTrue(check.isTampered());
        // The report holds exactly one top-level key, the entry written by this check.
        assertEquals(1, scan.report.toJson().length());

        // Clearing the flag lets the second pass see a non-debuggable app.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        ScanContext clean = new ScanContext(true);
        ReportSink cleanSink = new ReportSink();
        CheckRunner cleanRunner = new CheckRunner();
        new DebugCheckRunner(clean, cleanSink, cleanRunner).initialize(context);
        assertFalse(clean.results.get(BaseCheck.TAG).hasIssues());
        assertFalse(cleanSink.flags.get(CheckType.CheckFlag.COMPROMISED));
        assertTrue(cleanRunner.threats.isEmpty());
        // The token lands in done even though no threat was raised, so a clean run is still
        // recorded as finished.
        assertTrue(cleanRunner.done.contains(cleanRunner.getCheckKeys().getToken()));
    }
}
