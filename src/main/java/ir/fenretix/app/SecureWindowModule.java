/*
 * Lets JavaScript set or clear Android's FLAG_SECURE on the current Activity's window, which keeps
 * its content out of screenshots and off non-secure displays. Each change is queued to the UI
 * thread and skipped when no Activity is attached.
 */
package ir.fenretix.app;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class SecureWindowModule extends ReactContextBaseJavaModule {

    public SecureWindowModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.SecureWindow.
        return "SecureWindow";
    }

    @ReactMethod
    public void enableSecure() {
        // Window flags must change on the UI thread, so the work is queued there and the Activity
        // is read when it runs, not when JS calls.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity != null) {
                    Window window = currentActivity.getWindow();
                    // Passing the flag as both value and mask sets only FLAG_SECURE and leaves the
                    // window's other flags unchanged.
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    @ReactMethod
    public void disableSecure() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity != null) {
                    Window window = currentActivity.getWindow();
                    // Clears only FLAG_SECURE; if the flag is not set, this changes nothing.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }
}
