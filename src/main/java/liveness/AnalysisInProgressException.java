package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

/**
 * A second analysis was asked for while one runs, code 5.
 */
public final class AnalysisInProgressException extends BaseException {
    public AnalysisInProgressException() {
        super("Another analysis is in progress", 5);
    }
}
