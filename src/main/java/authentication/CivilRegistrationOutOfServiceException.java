/*
 * Error with code 15 for a civil registration outage. Its message is marked as fit to show the
 * user.
 */
package authentication;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class CivilRegistrationOutOfServiceException extends BaseException {
    public CivilRegistrationOutOfServiceException() {
        super("civil registration is out of service", 15);
        eligibleToShowToUser = true;
    }
}
