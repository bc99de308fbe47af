/*
 * Error with code 13, raised when a national code and a serial number do not match. Its message
 * may be shown to the user as it is.
 */
package authentication;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class NationalCodeAndSerialNotMatchException extends BaseException {
    public NationalCodeAndSerialNotMatchException() {
        super("national code and serial number do not match", 13);
        eligibleToShowToUser = true;
    }
}
