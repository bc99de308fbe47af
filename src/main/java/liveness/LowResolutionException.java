/*
 * Error code 7 raised when camera resolution is below the desired one; flagged for users.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class LowResolutionException extends BaseException {
    public LowResolutionException() {
        super("Resolution of camera is lower than desired resolution", 7);
        eligibleToShowToUser = true;
    }
}
