/*
 * Starts MainApplication as Android would through MainApplicationRunner, builds the modules of its
 * React Native packages, then calls FaceetModule, SecurityModule and the host modules as the app's
 * JS would, printing each call followed by the settlements and events it produced. The static
 * helpers modules and finishEnroll are shared with MainApplicationTest. The run ends by building a
 * SecurityCheckManager and running a DetectionTask, printing a summary of its results and report.
 * Nothing is asserted; the printed log is the output.
 */
package ir.fenretix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JsSide;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.RunnerSettings;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;

import java.lang.reflect.Method;
import java.util.List;

import app.config.SecurityConfig;
import app.security.AppEnvironmentImpl;
import app.security.CheckResult;
import app.security.ComponentHolder;
import app.security.DetectionTask;
import app.security.ReportSink;
import app.security.ScanContext;
import app.security.SecurityCheckManager;
import devicekeystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start (README): MainApplication comes up as Android starts it, React Native builds its packages' modules, and
 * the modules are called as the app's JS calls them; each promise result and event is printed.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(MainApplicationRunner.class)
@Config(application = MainApplication.class)
public class Start {
    /** The modules of MainApplication's packages, built as React Native builds them for a new React context. */
    static NativeModuleRegistry modules(MainApplication app, ReactApplicationContext context) throws Exception {
        // getPackages is protected on ReactNativeHost, so it is called by reflection on the host
        // MainApplication returns.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, null);
        // Packages are processed in the order the host lists them, each adding its modules to the
        // builder.
        for (Object reactPackage : (List<?>) getPackages.invoke(app.getReactNativeHost())) {
            builder.processPackage((ReactPackage) reactPackage);
        }
        return builder.build();
    }

    /** The enroll activity started for 1002 runs, and its result goes back to React Native as ReactActivity passes it. */
    static void finishEnroll(Activity host, ReactApplicationContext context) {
        // Drains the main looper first so a start queued there is recorded by the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent of the next activity host started for a result.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        EIDEnrollActivity enroll = Robolectric.buildActivity(EIDEnrollActivity.class, started).setup().get();
        // The enroll activity's result code and intent go back with request code 1002, as
        // ReactActivity forwards onActivityResult.
        context.onActivityResult(host, 1002, shadowOf(enroll).getResultCode(), shadowOf(enroll).getResultIntent());
    }

    private JsSide js;
    /**
     * Index of the first received entry not yet printed, so each show prints only what the last
     * call added.
     */
    private int shown;

    private void show(String call) {
        System.out.println(call);
        for (; shown < js.received.size(); shown++) System.out.println("  -> " + js.received.get(shown));
    }

    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Installed before any module call that creates or reads keys.
        AndroidKeyStoreProvider.install();
        // A secure lock screen is set, since enroll rejects an unsecured device.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Attached before any call, so every settlement and event is recorded.
        js = JsSide.attach(context);
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Resumed so modules acting on the current activity find this one.
        context.onHostResume(activity);
        NativeModuleRegistry modules = modules(app, context);
        System.out.println("MainApplication started; the packages' modules are built");

        FaceetModule faceet = (FaceetModule) modules.getModule("FaceetModule");
        // The national code passes the check, so the promise resolves and the enroll activity is
        // started.
        faceet.enroll("fa-IR", "user-1", "NAMAD", "{\"persianFirstName\":\"علی\",\"persianLastName\":\"رضایی\","
                + "\"shahabCode\":\"1234567890123456\",\"phoneNumber\":\"09120000000\",\"nationalCode\":\"0012345679\"}",
                "09120000000", false, false, js.promise());
        show("FaceetModule.enroll(NAMAD)");
        // Runs the enroll activity and forwards its result, producing an onActivityResult event.
        finishEnroll(activity, context);
        show("EIDEnrollActivity finished");
        faceet.sign("text to sign", "", "NAMAD", js.promise());
        // sign settles through the main looper, so it is drained before printing.
        shadowOf(Looper.getMainLooper()).idle();
        show("FaceetModule.sign(NAMAD)");
        faceet.isEnroll("NAMAD", js.promise());
        show("FaceetModule.isEnroll(NAMAD)");
        faceet.getUser(js.promise());
        show("FaceetModule.getUser()");
        faceet.getCertificate("ETEMAD", js.promise());
        show("FaceetModule.getCertificate(ETEMAD)");
        faceet.logout("NAMAD", js.promise());
        show("FaceetModule.logout(NAMAD)");
        // The lower-case type shows the rejection for a type name that does not match exactly.
        faceet.logout("namad", js.promise());
        show("FaceetModule.logout(namad)");

        SecurityModule security = (SecurityModule) modules.getModule("SecurityModule");
        // The app's own package is installed, so at least that name comes back.
        security.checkAppsInstalled(JavaOnlyArray.of(app.getPackageName(), "com.topjohnwu.magisk"), js.promise());
        show("SecurityModule.checkAppsInstalled");
        security.checkForSuperuserApk(js.promise());
        show("SecurityModule.checkForSuperuserApk");
        security.checkUsbDebuggingEnabled(js.promise());
        show("SecurityModule.checkUsbDebuggingEnabled");
        security.isPathAccessible(JavaOnlyArray.of("/system/xbin/su", app.getFilesDir().getPath()), js.promise());
        show("SecurityModule.isPathAccessible");
        security.isSuPresent(js.promise());
        show("SecurityModule.isSuPresent");
        security.isWriteAccessPresent(JavaOnlyArray.of("/system", app.getCacheDir().getPath()), js.promise());
        show("SecurityModule.isWriteAccessPresent");
        ((HookModule) modules.getModule("HookModule")).isHooked(js.promise());
        show("HookModule.isHooked");
        ((DebugCheckModule) modules.getModule("DebugCheckModule")).isDebugged(js.promise());
        show("DebugCheckModule.isDebugged");
        ((SecureWindowModule) modules.getModule("SecureWindow")).enableSecure();
        // enableSecure acts on the main looper; it is drained before FLAG_SECURE is read off the
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        show("SecureWindow.enableSecure: FLAG_SECURE set " + ((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SECURE) != 0));
        // Installed here the app is signed with a key other than the release one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01})};
        ((TamperDetectionModule) modules.getModule("TamperDetection")).checkTampering(js.promise());
        // With this signature the check resolves as in HostModulesTest.
        show("TamperDetection.checkTampering");

        // app.security: a DetectionTask runs the checks of a SecurityCheckManager on this device.
        RunnerSettings settings = new RunnerSettings(new RunnerSettings.Entry(new String[0], new String[0], null));
        ScanContext scan = new ScanContext(true);
        ReportSink sink = new ReportSink();
        CheckRunner runner = new CheckRunner();
        // The manager takes the application, the sink and scan context it fills, the runner and an
        // environment built from a new SecurityConfig and the settings' entry; run is called
        // directly on this thread.
        new DetectionTask(new SecurityCheckManager(app, sink, scan, AppEnvironmentImpl.getInstance(new ComponentHolder(app),
                new SecurityConfig(), app, settings.getEntry()), settings, runner), app).run();
        // Summarises what the run left in scan, sink and runner: result count, tampered count,
        // flags, runner state and flagged keys.
        System.out.println("DetectionTask.run: " + scan.results.size() + " results, "
                + scan.results.values().stream().filter(CheckResult::isTampered).count() + " tampered, flags " + sink.flags
                + ", runner state " + runner.state + ", keys flagged " + runner.threats.keySet());
        System.out.println("  -> report " + scan.report.toJson());
    }
}
