/*
 * Callbacks of one liveness run. onComplete carries the result with a raw priority queue of local
 * warnings, and onError carries the SDK error instead.
 */
package com.ixnolin.faceet.core.business.helpers.liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Result;

import java.util.PriorityQueue;

/**
 * Progress of one liveness analysis, as LivenessChecker reports it.
 */
public interface LivenessAnalyzerListener {
    void onStart();

    void onPrepareFinished();

    void onRequestSent();

    void onComplete(Result result, PriorityQueue localFailureErrors);

    void onError(BaseException baseException);
}
