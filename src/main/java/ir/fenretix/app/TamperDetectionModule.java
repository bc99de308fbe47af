/*
 * Exposes one promise-based integrity check to JavaScript under the name from getName. It compares
 * the package name, the application label and a SHA-256 hash of each signing certificate against
 * fixed values. It resolves false at the first mismatch, resolves true when all pass, and rejects
 * if a lookup throws.
 */
package ir.fenretix.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.MessageDigest;

public class TamperDetectionModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public TamperDetectionModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "TamperDetection";
    }

    @ReactMethod
    public void checkTampering(Promise promise) {
        try {
            // Both the package manager and the name come from this module's context, so the check
            // inspects the running app.
            PackageManager pm = reactContext.getPackageManager();
            String packageName = reactContext.getPackageName();

            // Early return for package name verification
            if (!packageName.equals("ir.fenretix.app")) {
                promise.resolve(false);
                return;
            }

            // Get and verify app name
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            String appName = pm.getApplicationLabel(appInfo).toString();
            if (!appName.equals("فوربیکس")) {
                promise.resolve(false);
                return;
            }

            // Get and verify signatures
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            for (Signature signature : signatures) {
                // digest() resets the digest, so each signature is hashed on its own rather than
                // cumulatively. trim drops the line break that Base64.DEFAULT appends.
                md.update(signature.toByteArray());
                String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();

                // Every signature must hash to the expected value
                if (!currentSignature.equals("ZRxHy02KU+Bww/wySMBWA29lo5XL4+0FKDOJFIaRc8g=")) {
                    promise.resolve(false);
                    return;
                }
            }

            // Reached when every signature matched. An empty array skips the loop and also lands
            // here.
            promise.resolve(true);
        } catch (Exception e) {
            // A missing package or algorithm rejects with code ERROR, so callers can tell an error
            // from a mismatch.
            promise.reject("ERROR", e.getMessage());
        }
    }
}
