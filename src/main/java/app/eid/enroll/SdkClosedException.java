/*
 * IOException that marks the SDK as closed; both network observers return from onError without
 * reporting it.
 */
package app.eid.enroll;

import java.io.IOException;

public final class SdkClosedException extends IOException {
    public SdkClosedException() {
        super("SDK closed with error");
    }
}
