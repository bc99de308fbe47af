package app.security;

import android.content.Context;

/**
 * The status of the JS bundle's signature check: this app configures no bundle signature, so it is skipped.
 */
public class StatusChecker {
    public enum Status {
        PASSED, SKIPPED, FAILED, ERROR
    }

    public final Context context;

    public StatusChecker(Context context) {
        this.context = context;
    }

    public Status getStatus() {
        return Status.SKIPPED;
    }
}
