/*
 * Error code 4 raised when camera permission is missing; flagged as suitable to show users.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class CameraPermissionException extends BaseException {
    public CameraPermissionException() {
        super("Camera permission has not been granted", 4);
        eligibleToShowToUser = true;
    }
}
