package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

public final class ExpiredCommissionTokenException extends BaseException {
    public ExpiredCommissionTokenException() {
        super("commission token is expired", 9);
    }
}
