package liveness;

/**
 * Installed as the engine listener while LandmarkDetector is detecting.
 */
public final class DetectorCallback implements DetectorListener {
    public final LandmarkDetector detector;

    public DetectorCallback(LandmarkDetector detector) {
        this.detector = detector;
    }
}
