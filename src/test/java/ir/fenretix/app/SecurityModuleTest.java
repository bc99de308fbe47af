/*
 * Calls each SecurityModule probe with a JsSide promise and checks what it resolves, using
 * Robolectric's package manager and settings and a temporary folder for the path probes. Two
 * helpers unwrap the last settlement, failing on a rejection, and turn an array result into a
 * list.
 */
package ir.fenretix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JsSide;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each probe of SecurityModule, called as JS calls it, settles its promise with what the device shows. */
@RunWith(RobolectricTestRunner.class)
public class SecurityModuleTest {
    /**
     * A fresh folder per test, deleted afterwards, so probe paths never collide between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SecurityModule module = new SecurityModule(new ReactApplicationContext(app));
    private final JsSide js = new JsSide();

    private Object resolved() {
        List<Object> settled = js.last();
        // The whole settlement is the failure message, so a rejection shows its code.
        assertEquals(settled.toString(), "resolve", settled.get(1));
        return settled.get(2);
    }

    private List<Object> resolvedList() {
        return ((ReadableArray) resolved()).toArrayList();
    }

    @Test
    public void checkAppsInstalledKeepsOnlyInstalledNames() {
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        magisk.applicationInfo = new ApplicationInfo();
        magisk.applicationInfo.packageName = magisk.packageName;
        // Only the second of the two names is installed, and the result keeps just that one.
        shadowOf(app.getPackageManager()).installPackage(magisk);

        module.checkAppsInstalled(JavaOnlyArray.of("eu.chainfire.supersu", "com.topjohnwu.magisk"), js.promise());
        assertEquals(List.of("com.topjohnwu.magisk"), resolvedList());
    }

    @Test
    public void checkForSuperuserApkFindsNoneOnACleanSystem() {
        module.checkForSuperuserApk(js.promise());
        // On Robolectric's fresh system the probe resolves false.
        assertEquals(false, resolved());
    }

    @Test
    public void checkUsbDebuggingEnabledReadsAdbSetting() {
        module.checkUsbDebuggingEnabled(js.promise());
        assertEquals(false, resolved());
        // Setting ADB_ENABLED to 1 turns the next result true.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        module.checkUsbDebuggingEnabled(js.promise());
        assertEquals(true, resolved());
    }

    @Test
    public void isPathAccessibleListsReadablePathsOnly() throws Exception {
        String readable = tmp.newFile("su").getPath();
        String missing = new File(tmp.getRoot(), "missing").getPath();
        // The missing path comes first and is dropped; only the file that exists and can be read
        // is returned.
        module.isPathAccessible(JavaOnlyArray.of(missing, readable), js.promise());
        assertEquals(List.of(readable), resolvedList());
    }

    @Test
    public void isWriteAccessPresentProbesDirectoriesAndCleansUp() throws Exception {
        File writable = tmp.newFolder("writable");
        File holdsProbe = tmp.newFolder("holdsProbe");
        // holdsProbe already holds a tempFile.tmp, and the test expects it left out even though
        // the directory is writable; the plain file is left out too.
        new File(holdsProbe, "tempFile.tmp").createNewFile();
        File plainFile = tmp.newFile("plain");
        module.isWriteAccessPresent(JavaOnlyArray.of(plainFile.getPath(), holdsProbe.getPath(), writable.getPath()),
                js.promise());
        assertEquals(List.of(writable.getPath()), resolvedList());
        // The probe leaves writable empty, so any file it writes there is removed again.
        assertEquals(0, writable.list().length);
    }

    @Test
    public void isSuPresentAgreesWithTheSearchPath() {
        // The expected value comes from the host running the JVM: an executable su on its PATH or
        // at one of four fixed paths.
        boolean onPath = Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
                .anyMatch(dir -> new File(dir, "su").canExecute());
        boolean atFixedPath = Arrays.stream(new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"})
                .anyMatch(path -> new File(path).canExecute());
        module.isSuPresent(js.promise());
        assertEquals(onPath || atFixedPath, resolved());
    }
}
