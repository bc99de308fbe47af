/*
 * Contract for a check: initialize it with a Context, then ask whether it detected tampering.
 */
package app.security;

import android.content.Context;

public interface SecurityCheck {

    void initialize(Context context);

    boolean isTampered();

}
