/*
 * Wraps a detection failure's message and cause under error code 2.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class DetectionException extends BaseException {
    public DetectionException(String message, Throwable throwable) {
        super(message, throwable, 2);
    }
}
