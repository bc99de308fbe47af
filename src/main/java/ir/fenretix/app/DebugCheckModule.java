/*
 * Exposes one promise-based method to React Native JavaScript. Each call builds a fresh
 * ScanContext and runner and runs them against the application context; the promise then resolves
 * with the tampered flag, and nothing is cached between calls.
 */
package ir.fenretix.app;

import app.security.BaseCheck;
import app.security.DebugCheckRunner;
import app.security.ReportSink;
import app.security.ScanContext;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * The debug checks for JS: app.security's DebugCheckRunner (a debuggable app, an attached debugger, a tracer, a hook)
 * run once on this app.
 */
public class DebugCheckModule extends ReactContextBaseJavaModule {
    public DebugCheckModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.DebugCheckModule.
        return "DebugCheckModule";
    }

    @ReactMethod
    public void isDebugged(Promise promise) {
        try {
            ScanContext scan = new ScanContext(true);
            new DebugCheckRunner(scan, new ReportSink(), new CheckRunner()).initialize(getReactApplicationContext());
            // The answer is the isTampered flag of the result stored under BaseCheck.TAG.
            promise.resolve(scan.results.get(BaseCheck.TAG).isTampered());
        } catch (Exception e) {
            // Any exception from setup, the run or the lookup rejects the promise with code
            // DEBUG_CHECK_ERROR.
            promise.reject("DEBUG_CHECK_ERROR", e);
        }
    }
}
