package liveness;

import com.ixnolin.faceet.core.business.models.Landmark;

import java.util.List;

/**
 * Installed as the engine listener while LandmarkDetector is detecting.
 */
public final class DetectorCallback implements DetectorListener {
    public final LandmarkDetector detector;

    public DetectorCallback(LandmarkDetector detector) {
        this.detector = detector;
    }

    /**
     * Completes the result the detector waits for; an empty list means no face was found.
     */
    @Override
    public void onResult(List<Landmark> landmarks) {
        detector.pendingResult.complete(landmarks);
    }

    @Override
    public void onError(Exception e) {
        detector.pendingResult.completeExceptionally(new DetectionException(e.getMessage(), e));
    }
}
