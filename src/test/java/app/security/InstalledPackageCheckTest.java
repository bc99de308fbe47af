/*
 * Checks that InstalledPackageCheck flags a listed package that is actually installed.
 * installBlacklisted registers com.bad.app with Robolectric's package manager and empties the main
 * key-value store, and lists wraps two plain lists as a ScanLists. Both helpers are reused by
 * SecurityCheckManagerTest. The first scan must yield one finding, an issue count of 1 and a
 * report section whose first value is "1". A second scan with the same store must still flag the
 * package, and an empty list must produce no issues.
 */
package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import finding.AppFinding;

@RunWith(RobolectricTestRunner.class)
public class InstalledPackageCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * packages answers getPackages and installers answers getRootPaths; signatures and binaries
     * are null, so the check must work from these two lists alone.
     */
    static ScanLists lists(List<String> packages, List<String> installers) {
        return new ScanLists() {
            public List<String> getRootPaths() { return installers; }
            public List<String> getPackages() { return packages; }
            public List<String> getSignatures() { return null; }
            public List<List<String>> getBinaries() { return null; }
        };
    }

    /** Installs the blacklisted com.bad.app and starts with empty stores. */
    static void installBlacklisted(Context context) {
        PackageInfo bad = new PackageInfo();
        bad.packageName = "com.bad.app";
        // The finding's info is read back as getInfo().packageName, so the application info
        // carries the same name as the package.
        bad.applicationInfo = new ApplicationInfo();
        bad.applicationInfo.packageName = bad.packageName;
        shadowOf(context.getPackageManager()).installPackage(bad);
        // The stores are initialised with the context before being cleared, so the scan starts
        // without cached state from any earlier run.
        KeyValueStore.INSTANCE.initStores(context);
        KeyValueStore.INSTANCE.clearMain();
    }

    @Test
    public void blacklistedPackageIsReported() throws Exception {
        installBlacklisted(context);
        // the fallback installer names of the code itself, trusted here
        List<String> trusted = List.of(StringDecoder.decode("BFFA70EF89EAD6"), StringDecoder.decode("AFE669EE94"));

        ScanContext scan = new ScanContext(true);
        CheckRunner runner = new CheckRunner();
        // "x" is not installed, so only one of the two listed names can give a finding.
        new InstalledPackageCheck(scan, runner, lists(List.of("x", "com.bad.app"), trusted), null).initialize(context);

        CheckResult result = scan.results.get(BaseFindingCheck.Companion.getTAG());
        assertTrue(result.isTampered());
        assertEquals(Integer.valueOf(1), scan.issues.get(BaseFindingCheck.Companion.getTAG()));
        List<?> findings = runner.findings.get(BaseFindingCheck.Companion.getTAG());
        assertEquals(1, findings.size());
        assertEquals("com.bad.app", ((AppFinding) findings.get(0)).getInfo().packageName);
        JSONObject report = scan.report.toJson();
        // The report's key names are not assumed; the test takes the first key, its first section,
        // and that section's first value.
        JSONArray reports = report.getJSONArray(report.keys().next());
        JSONObject section = reports.getJSONObject(0);
        assertEquals("1", section.getString(section.keys().next()));

        // clean packages are cached, the flagged one is checked again
        ScanContext again = new ScanContext(true);
        // The ScanContext and runner are new, but KeyValueStore still holds whatever the first
        // scan stored.
        new InstalledPackageCheck(again, new CheckRunner(), lists(List.of("com.bad.app"), trusted), null).initialize(context);
        assertTrue(again.results.get(BaseFindingCheck.Companion.getTAG()).isTampered());
        // with an empty list and no flagged installer, nothing is found
        ScanContext clean = new ScanContext(true);
        new InstalledPackageCheck(clean, new CheckRunner(), lists(Collections.emptyList(), trusted), null).initialize(context);
        assertTrue(!clean.results.get(BaseFindingCheck.Companion.getTAG()).hasIssues());
    }
}
