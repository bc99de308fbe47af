/*
 * Exception for a failed image capture, with the fixed message and code 1, an optional cause, and
 * flagged as fit to show to the user.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

public final class ImageCaptureException extends BaseException {

    public ImageCaptureException(Throwable cause) {
        super("Image capture failed", cause, 1);
        eligibleToShowToUser = true;
    }

    public ImageCaptureException() {
        super("Image capture failed", 1);
        eligibleToShowToUser = true;
    }
}
