package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Exception thrown when there is a configuration error in the application.
 */
public final class ConfigurationException extends BaseException {
    public ConfigurationException() {
        // Code 2; the message may be shown to the user.
        super("Configuration does not set or is invalid", 2);
        this.eligibleToShowToUser = true;
    }

}
