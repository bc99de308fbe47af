/*
 * Creates one shared SdkSession lazily, while SessionStorage is opened on the app's private
 * preferences on every call.
 */
package app.eid.enroll;

import android.content.Context;

import storage.SessionStorage;

/**
 * The SDK's session: opens {@link SessionStorage} on the app's private preferences.
 */
public final class SdkSession {
    public static final String PREFERENCES_NAME = "FACEET_EID_SESSION";
    private static SdkSession instance;

    public static synchronized SdkSession getInstance(Context context) {
        // Reopened on every call, not just the first, and through the application context rather
        // than the one passed in.
        SessionStorage.open(context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }
}
