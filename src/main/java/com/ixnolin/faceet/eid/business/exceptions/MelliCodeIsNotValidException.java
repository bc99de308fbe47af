/*
 * Error with code 5 and the fixed message "Melli code is not valid".
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class MelliCodeIsNotValidException extends BaseException {
    public MelliCodeIsNotValidException() {
        super("Melli code is not valid", 5);
    }
}
