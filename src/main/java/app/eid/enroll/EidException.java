package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Base of the errors the eID server reports; the plain class stands for an unrecognised one.
 */
public class EidException extends BaseException {
    public EidException() {
        this("eID server returned an error");
    }

    public EidException(String message) {
        super(message, 3);
    }
}
