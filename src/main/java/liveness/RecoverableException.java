/*
 * Wraps a cause with a caller-chosen code; only code 1, computed as decrement(2), is flagged as
 * showable to users.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class RecoverableException extends BaseException {
    public RecoverableException(String message, Exception cause, int code) {
        super(message, cause, code);

        if (code == IndexUtil.decrement(2))
            eligibleToShowToUser = true;
    }
}
