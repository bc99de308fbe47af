/*
 * Starts MainApplication through MainApplicationRunner, builds its packages' native modules with
 * Start.modules, and calls FaceetModule as the app's JS would, reading each settlement and event
 * from a JsSide attached to the context. Before each test the keystore provider is installed, the
 * stored keys of every certificate type are cleared and the activity is resumed, so each test
 * starts with no enrolled key. Enrollment runs through the enroll activity and onActivityResult,
 * signing through a biometric prompt Robolectric accepts, and certificate issuing through a local
 * server.
 */
package ir.fenretix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.util.Base64;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.eid.enroll.BiometricSigner;
import app.eid.enroll.CertificateProviderFactory;
import app.eid.enroll.EidApiClient;
import app.eid.enroll.EnrollmentData;
import app.eid.enroll.SdkSession;
import app.eid.enroll.SignCallbackBase;
import app.eid.enroll.TraceInfo;
import app.eid.server.EidStandInServer;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JsSide;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.ServiceType;
import com.ixnolin.faceet.eid.business.models.UserInformation;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateRequestDto;
import com.ixnolin.faceet.eid.sdk.FaceetEIDSDK;
import devicekeystore.AndroidKeyStoreProvider;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import json.JsonConverter;
import storage.SessionStorage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** MainApplication's start and FaceetModule's jobs, called as the app's JS calls them through the modules React Native builds. */
@RunWith(MainApplicationRunner.class)
@Config(application = MainApplication.class)
public class MainApplicationTest {
    /**
     * JSON of the enrollment data; %s takes the national code so a test can pass a valid or an
     * invalid one.
     */
    private static final String NAMAD = "{\"persianFirstName\":\"علی\",\"persianLastName\":\"رضایی\",\"shahabCode\":\"1\","
            + "\"phoneNumber\":\"09120000000\",\"nationalCode\":\"%s\"}";

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    private final JsSide js = JsSide.attach(context);
    /**
     * Built and set up per test, since JUnit makes a new instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private NativeModuleRegistry modules;
    private FaceetModule faceet;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        for (CertificateType type : CertificateType.values()) { // no key left by other tests in this JVM
            CertificateProviderFactory.forType(type).certificateStore.clear();
        }
        // The resumed activity is the one the enroll activity is started from and the one
        // Start.finishEnroll reads.
        context.onHostResume(activity);
        modules = Start.modules(app, context);
        faceet = (FaceetModule) modules.getModule("FaceetModule");
    }

    /**
     * enroll checks the device lock: with set false it rejects with biometricError.
     */
    private void lockScreen(boolean set) {
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(set);
    }

    private void enroll(String nationalCode) {
        // Only the national code varies; every other argument stays the same in each call.
        faceet.enroll("fa", "token", "NAMAD", String.format(NAMAD, nationalCode), "09120000000", false, false, js.promise());
    }

    @Test
    public void startInstallsTheCrashFilterAndBuildsEveryPackagesModules() {
        // A non-null RxJava error handler shows MainApplication's start installed the crash
        // filter.
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // Each name must come back from the registry with getName equal to it, so the registry
        // holds a module under each of these eight names.
        for (String name : Arrays.asList("FaceetModule", "SecurityModule", "HookModule", "SecureWindow", "TamperDetection",
                "RNGoogleSignin", "RNFBInstallationsModule", "DebugCheckModule")) {
            assertEquals(name, modules.getModule(name).getName());
        }
    }

    @Test
    public void enrollStartsTheEnrollActivityAndEmitsItsOutcome() {
        lockScreen(true);
        TraceInfo trace = TraceInfo.getInstance();
        enroll("0012345679");
        assertEquals(Arrays.asList("Promise", "resolve", "OK"), js.last());
        assertNotSame(trace, TraceInfo.getInstance()); // each flow has its own trace
        Start.finishEnroll(activity, context);
        List<Object> event = js.last();
        assertEquals(Arrays.asList("RCTDeviceEventEmitter", "emit", "onActivityResult"), event.subList(0, 3));
        JavaOnlyMap params = (JavaOnlyMap) event.get(3);
        // 1002 is the request code the enroll activity is started with, as Start.finishEnroll also
        // assumes.
        assertEquals(1002, params.getInt("requestCode"));
        assertEquals(Activity.RESULT_CANCELED, params.getInt("resultCode"));
        assertEquals("2", params.getString("error_code")); // the licence is refused
        enroll("0012345679"); // a second enroll's result is emitted once
        int seen = js.received.size();
        Start.finishEnroll(activity, context);
        // Exactly one more call: the second enroll's result reaches JS once, not once per enroll
        // made so far.
        assertEquals(seen + 1, js.received.size());
        faceet.removeListeners(1); // JS drops its subscriptions: later results are not passed on
        seen = js.received.size();
        // A result for 1002 after removeListeners reaches no one, so received keeps its size.
        context.onActivityResult(activity, 1002, Activity.RESULT_OK, null);
        assertEquals(seen, js.received.size());
    }

    @Test
    public void enrollRejectsAnInvalidNationalCodeOrAnUnsecuredDevice() {
        lockScreen(true);
        // Differs from the accepted code only in its last digit.
        enroll("0012345678");
        assertEquals(Arrays.asList("Promise", "reject", "melliCodeIsNotValidError"), js.last().subList(0, 3));
        // The same valid code is rejected once the device has no secure lock screen.
        lockScreen(false);
        enroll("0012345679");
        assertEquals(Arrays.asList("Promise", "reject", "biometricError"), js.last().subList(0, 3));
    }

    @Test
    public void userAndCertificateCallsOnADeviceWithoutAKey() {
        // The session is opened before SessionStorage is written.
        SdkSession.getInstance(app);
        SessionStorage.setParameter("USER_INFORMATION_KEY", new UserInformation("علی", "رضایی", "1365/04/21", "حسن", "t-1"));
        faceet.getUser(js.promise());
        // getUser resolves a JSON string; the assertion message shows the whole call on failure.
        assertTrue(js.last().toString(), ((String) js.last().get(2)).contains("\"firstName\":\"علی\""));
        faceet.isEnroll("NAMAD", js.promise());
        // isEnroll resolves the string "false", not a boolean, while no NAMAD key is stored.
        assertEquals(Arrays.asList("Promise", "resolve", "false"), js.last());
        faceet.sign("text", "", "NAMAD", js.promise());
        // sign settles through the main looper, so it is drained before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Promise", "reject", "userNotEnrolledError"), js.last().subList(0, 3));

        faceet.logout("NAMAD", js.promise());
        assertEquals(Arrays.asList("Promise", "resolve", "Logout successful"), js.last());
        faceet.getUser(js.promise());
        // After logout getUser resolves the string "null".
        assertEquals(Arrays.asList("Promise", "resolve", "null"), js.last());

        // Type names are matched exactly: lower-case "namad" and "SIGN" reject with
        // invalidCertificateType in every call below.
        faceet.getCertificate("namad", js.promise());
        assertEquals(Arrays.asList("Promise", "reject", "invalidCertificateType"), js.last().subList(0, 3));
        faceet.logout("SIGN", js.promise());
        assertEquals(Arrays.asList("Promise", "reject", "invalidCertificateType"), js.last().subList(0, 3));
        faceet.isEnroll("namad", js.promise());
        assertEquals(Arrays.asList("Promise", "reject", "invalidCertificateType"), js.last().subList(0, 3));
        faceet.sign("text", "", "namad", js.promise());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Promise", "reject", "invalidCertificateType"), js.last().subList(0, 3));
    }

    @Test
    public void anEnrolledUserSignsThroughTheModule() throws Exception {
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        // Biometrics report they can authenticate and the device is secured before the signer
        // runs.
        biometrics.setCanAuthenticate(true);
        lockScreen(true);
        try (EidStandInServer server = new EidStandInServer("api-key")) { // enrollment's end, behind the licence
            EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                    null, ServiceType.ISSUE_NAMAD_CERTIFICATE.name(), e -> { });
            // The signer for NAMAD keys; its listener collects the CSR from onNext and adds
            // "installed" on onSuccess, so csr.get(0) is the CSR and size 2 means installation
            // finished.
            BiometricSigner signer = CertificateProviderFactory.forType(CertificateType.NAMAD);
            List<String> csr = new ArrayList<>();
            signer.listener = new SignCallbackBase() {
                @Override public void onNext(String message) { csr.add(message); }
                @Override public void onSuccess() { csr.add("installed"); }
            };
            signer.signWithFragment((FragmentActivity) activity, new EnrollmentData("علی", "رضایی", null, null, "1", "09120000000", "0012345679"));
            shadowOf(Looper.getMainLooper()).idle();
            // Accepts the biometric prompt the signer opened.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            // Polls at most 500 times with 10 ms sleeps, about five seconds, since the CSR arrives
            // asynchronously.
            for (int i = 0; i < 500 && csr.isEmpty(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
            // The CSR is sent to the local server, and the certificate it issues is installed
            // through the signer.
            signer.installCertificate(EidApiClient.getInstance().api.issueCertificate(new IssueCertificateRequestDto(
                    "0012345679", "face-token", csr.get(0), CertificateType.NAMAD)).blockingFirst().body().getCertificate());
            for (int i = 0; i < 500 && csr.size() < 2; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        }
        // The session is opened again and a user stored before the module calls that follow.
        SdkSession.getInstance(app);
        SessionStorage.setParameter("USER_INFORMATION_KEY", new UserInformation("علی", "رضایی", "1365/04/21", null, "t-1"));

        faceet.isEnroll("NAMAD", js.promise());
        assertEquals(Arrays.asList("Promise", "resolve", "true"), js.last());
        faceet.getCertificate("NAMAD", js.promise());
        // The module's result must equal the JSON of the certificate the SDK returns for the same
        // type.
        assertEquals(Arrays.asList("Promise", "resolve", new JsonConverter().toJson(FaceetEIDSDK.getCertificate(activity, CertificateType.NAMAD))), js.last());
        enroll("0012345679");
        // With a NAMAD key stored, enrolling the same national code is refused.
        assertEquals(Arrays.asList("Promise", "reject", "userAlreadyExistError"), js.last().subList(0, 3));
        faceet.sign("پرداخت", "", "NAMAD", js.promise());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Polls until the last settlement carries a map, which is the signed result.
        for (int i = 0; i < 500 && !(js.last().get(2) instanceof JavaOnlyMap); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        JavaOnlyMap signed = (JavaOnlyMap) js.last().get(2);
        // signedText is Base64 of a CMS SignedData whose encapsulated content must be exactly the
        // UTF-8 bytes of the signed text.
        CMSSignedData cms = new CMSSignedData(Base64.decode(signed.getString("signedText"), Base64.DEFAULT));
        assertArrayEquals("پرداخت".getBytes(StandardCharsets.UTF_8), (byte[]) cms.getSignedContent().getContent());
    }
}
