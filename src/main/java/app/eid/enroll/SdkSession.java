package app.eid.enroll;

import android.content.Context;

import storage.SessionStorage;

/**
 * The SDK's session: opens {@link SessionStorage} on the app's private preferences once per
 * process.
 */
public final class SdkSession {
    public static final String PREFERENCES_NAME = "FACEET_EID_SESSION";
    private static SdkSession instance;

    public static synchronized SdkSession getInstance(Context context) {
        if (instance == null) {
            SessionStorage.open(context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
            instance = new SdkSession();
        }
        return instance;
    }
}
