/*
 * Exercises two result checks under Robolectric. SecureSettingCheck first runs with its secure
 * setting unset and must report no issue and no threat, yet still mark resultKey as done. After
 * the test writes 1 into that setting, a second run on the same scan and runner must give a
 * tampered result, an issue count of 1, one threat and one report key. ReflectionCheck, run in a
 * fresh context, must find nothing.
 */
package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void secureSettingOnIsReportedOffIsNot() throws Exception {
        ScanContext scan = new ScanContext(true);
        CheckRunner runner = new CheckRunner();
        new SecureSettingCheck(scan, runner).initialize(context);
        assertFalse(scan.results.get(BaseResultCheck.TAG).hasIssues());
        assertTrue(runner.threats.isEmpty());
        // resultKey is marked done even when the check passes.
        assertTrue(runner.done.contains(runner.getCheckKeys().resultKey()));

        // the setting the check reads, named by the check's own (hidden) string
        Settings.Secure.putInt(context.getContentResolver(),
                StringDecoder.decode("AEF16DE48AF2C8824B10F3A1AEF684AEDEEB21DE61B5F5D75C4E0C00"), 1);
        // The same scan and runner are reused, so the tag now holds the second run's result and
        // threats gains its first entry.
        new SecureSettingCheck(scan, runner).initialize(context);
        assertTrue(scan.results.get(BaseResultCheck.TAG).isTampered());
        assertEquals(Integer.valueOf(1), scan.issues.get(StringDecoder.decode("B9F769E483F3CB87410A")));
        // Only the second run raised a threat, so exactly one is present.
        assertEquals(1, runner.threats.size());
        assertEquals(1, scan.report.toJson().length());
    }

    @Test
    public void reflectionTargetMissingPasses() {
        ScanContext scan = new ScanContext(true);
        CheckRunner runner = new CheckRunner();
        // With the target the check looks for absent from this runtime, the check must pass.
        new ReflectionCheck(scan, runner).initialize(context);
        assertFalse(scan.results.get(BaseResultCheck.TAG).hasIssues());
        assertTrue(runner.threats.isEmpty());
    }
}
