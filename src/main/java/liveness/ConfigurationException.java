package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

/**
 * Licence or server configuration failure, code 3, allowed to be shown to the user.
 */
public final class ConfigurationException extends BaseException {
    public ConfigurationException() {
        super("Configuration is not valid", 3);
        eligibleToShowToUser = true;
    }
}
