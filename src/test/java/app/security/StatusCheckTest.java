/*
 * Covers two status checks under Robolectric. LockScreenCheck first runs on the default keyguard,
 * which reports the device as not secure. It must leave STATUS_CHECK false and file
 * BaseStatusCheck.TAG under the runner's statusKey. Once the shadow keyguard reports a secure
 * device, a fresh sink and runner get the flag true and no threats. DailyCheck over a CheckStore
 * wrapping HashedStorage caps its count at 10 after twelve runs and restarts at 1 once the stored
 * start time is more than a day old.
 */
package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unsecuredDeviceIsReportedSecuredIsNot() {
        ReportSink sink = new ReportSink();
        CheckRunner runner = new CheckRunner();
        // The default keyguard here is not secure, which is what the first assertions expect.
        new LockScreenCheck(Detector.getInstance(context), sink, runner).initialize(context);
        assertFalse(sink.flags.get(CheckType.CheckFlag.STATUS_CHECK));
        assertEquals(BaseStatusCheck.TAG, runner.threats.get(runner.getCheckKeys().statusKey()));

        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ReportSink secured = new ReportSink();
        CheckRunner clean = new CheckRunner();
        // Fresh sink and runner so the earlier threat does not show up in the secured pass.
        new LockScreenCheck(Detector.getInstance(context), secured, clean).initialize(context);
        assertTrue(secured.flags.get(CheckType.CheckFlag.STATUS_CHECK));
        assertTrue(clean.threats.isEmpty());
    }

    @Test
    public void dailyCheckLogsTenTimesADay() throws Exception {
        ScanContext scan = new ScanContext(true);
        CheckStore store = StorageFactory.wrap(new HashedStorage(context));
        DailyCheck check = new DailyCheck(scan, new CheckRunner(), store);
        // Twelve runs exceed the limit of ten, showing that the count stops at 10.
        for (int i = 0; i < 12; i++) {
            check.runDailyCheck();
        }
        assertEquals(10, store.getCount());
        assertTrue(scan.results.get(BaseResultCheck.TAG).isTampered());
        // 86400001 ms is one day (86400000 ms) plus 1 ms, so the start lies just over a day back
        // and the next run begins a new window with count 1.
        store.store.putString(CheckStore.KEY_START, String.valueOf(System.currentTimeMillis() - 86400001L));
        check.runDailyCheck();
        assertEquals(1, store.getCount());
    }
}
