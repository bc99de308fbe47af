/*
 * Calls HookModule, DebugCheckModule, SecureWindowModule and TamperDetectionModule directly and
 * reads what they settle or change: promise results land in an unattached JsSide, and window flags
 * are read off a Robolectric activity.
 */
package ir.fenretix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.react.bridge.JsSide;
import com.facebook.react.bridge.ReactApplicationContext;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HookModule, DebugCheckModule, SecureWindowModule and TamperDetectionModule, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class HostModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    private final JsSide js = new JsSide();

    @Test
    public void isHookedSeesAListenerOnFridasPort() throws Exception {
        HookModule module = new HookModule(context);
        module.isHooked(js.promise());
        // With no listener on localhost port 27042 the result is false.
        assertEquals(Arrays.asList("Promise", "resolve", false), js.last());
        // Backlog 1 on localhost is enough; try-with-resources closes the socket right after the
        // second call, so only that call sees a listener.
        try (ServerSocket frida = new ServerSocket(27042, 1, InetAddress.getByName("localhost"))) {
            module.isHooked(js.promise());
        }
        assertEquals(Arrays.asList("Promise", "resolve", true), js.last());
    }

    @Test
    public void isDebuggedFollowsTheDebuggableFlag() {
        DebugCheckModule module = new DebugCheckModule(context);
        module.isDebugged(js.promise());
        assertEquals(Arrays.asList("Promise", "resolve", false), js.last());
        // The flag is OR-ed into the running application's ApplicationInfo, and the next call
        // resolves true.
        app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        module.isDebugged(js.promise());
        assertEquals(Arrays.asList("Promise", "resolve", true), js.last());
    }

    @Test
    public void secureWindowSetsAndClearsFlagSecureOnTheCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the activity the context's current one, which SecureWindowModule acts on.
        context.onHostResume(activity);
        SecureWindowModule module = new SecureWindowModule(context);

        module.enableSecure();
        // The flag change runs on the main looper, so it is drained before the window attributes
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        module.disableSecure();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void checkTamperingRefusesAForeignCertificateOrLabel() {
        TamperDetectionModule module = new TamperDetectionModule(context);
        // The mutable PackageInfo lets the test swap the signatures and label the package manager
        // reports for this app.
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.signatures = new Signature[] {new Signature(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01})};
        module.checkTampering(js.promise());
        assertEquals(Arrays.asList("Promise", "resolve", false), js.last());

        // With no signatures at all and a changed label the check again resolves false.
        self.signatures = new Signature[0];
        self.applicationInfo.nonLocalizedLabel = "Fenretix";
        module.checkTampering(js.promise());
        assertEquals(Arrays.asList("Promise", "resolve", false), js.last());
    }
}
