/*
 * Drives FaceetCrashHandler through both routes it hooks: RxJavaPlugins.onError and the thread
 * default uncaught-exception handler. A recording handler becomes the default before install, so
 * whatever the crash filter passes on lands in passedOn, while the events it emits land in the
 * attached JsSide. Each fake error gets a one-frame stack trace naming the class it seems to be
 * thrown in.
 */
package ir.fenretix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.JsSide;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash filter: Faceet errors become a FaceetSDKError event for JS, all others go on to the original handler. */
@RunWith(RobolectricTestRunner.class)
public class FaceetCrashHandlerTest {
    public static class SdkActivity extends Activity {}

    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    private final List<Throwable> passedOn = new ArrayList<>();
    private Thread.UncaughtExceptionHandler before;
    private JsSide js;

    @Before
    public void install() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Set before install so the filter keeps this recorder as the handler it passes other
        // errors on to; in the other order they would reach the runner's real default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        js = JsSide.attach(context);
        new FaceetCrashHandler(app, () -> context).install();
    }

    @After
    public void uninstall() {
        // RxJavaPlugins and the default handler are JVM-wide, so both are restored for the next
        // test.
        RxJavaPlugins.reset();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /**
     * Replaces the whole stack trace, so the only frame the handler can see is in className.
     */
    private static <T extends Throwable> T thrownIn(T error, String className) {
        error.setStackTrace(new StackTraceElement[] {new StackTraceElement(className, "run", "X.java", 1)});
        return error;
    }

    /**
     * Returns the params of the index-th call JS received, after checking it is a FaceetSDKError
     * device event.
     */
    private ReadableMap event(int index) {
        List<Object> call = js.received.get(index);
        assertEquals("RCTDeviceEventEmitter", call.get(0));
        assertEquals("FaceetSDKError", call.get(2));
        return (ReadableMap) call.get(3);
    }

    @Test
    public void rxErrorsFromFaceetBecomeEventsOthersPassOn() {
        // The event carries the message of the wrapped IOException, not of the
        // UndeliverableException around it.
        RxJavaPlugins.onError(new UndeliverableException(
                thrownIn(new IOException("socket closed"), "com.ixnolin.faceet.core.business.Foo")));
        RxJavaPlugins.onError(thrownIn(new RuntimeException(new IOException("End of input at line 1 column 1")),
                "okhttp3.Call"));
        Throwable other = thrownIn(new IllegalStateException("app bug"), "ir.fenretix.app.Screen");
        RxJavaPlugins.onError(other);
        // The events are posted to the main looper, so it is drained before counting them.
        shadowOf(Looper.getMainLooper()).idle();

        // Two events for three errors: the IllegalStateException from an app class is the only one
        // passed on.
        assertEquals(2, js.received.size());
        assertEquals("RXJAVA_ERROR", event(0).getString("errorType"));
        assertEquals("socket closed", event(0).getString("errorMessage"));
        assertTrue(event(0).getString("timestamp").matches("\\d+"));
        assertEquals("RXJAVA_ERROR", event(1).getString("errorType"));
        assertEquals(List.of(other), passedOn);
    }

    @Test
    public void uncaughtFaceetCrashClosesTheSdkActivity() {
        Activity sdk = Robolectric.buildActivity(SdkActivity.class).setup().get();
        // After install the default handler is the crash filter, which wraps the recorder set in
        // install.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        Throwable other = thrownIn(new IllegalStateException("app bug"), "ir.fenretix.app.Screen");
        handler.uncaughtException(Thread.currentThread(), other);
        shadowOf(Looper.getMainLooper()).idle();
        // An app error leaves the activity running.
        assertFalse(sdk.isFinishing());
        assertEquals(List.of(other), passedOn);

        Throwable sdkCrash = thrownIn(new IllegalStateException("Fragment not attached to an activity"),
                "com.ixnolin.faceet.core.app.fragments.BaseAnalyzerFragment");
        // Thrown on a worker thread, the SDK crash finishes the activity, emits SDK_CRASH and is
        // not passed on, so passedOn still holds one error.
        handler.uncaughtException(new Thread("worker"), sdkCrash);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.isFinishing());
        assertEquals("SDK_CRASH", event(0).getString("errorType"));
        assertEquals("Fragment not attached to an activity", event(0).getString("errorMessage"));
        assertEquals(1, passedOn.size());

        // On the main thread the crash has ended the looper, so it goes on like any other
        handler.uncaughtException(Looper.getMainLooper().getThread(), sdkCrash);
        assertEquals(List.of(other, sdkCrash), passedOn);
    }
}
