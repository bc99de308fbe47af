/*
 * Ordered stages of a liveness capture flow, from initial to finished.
 */
package liveness;

public enum LivenessStep {
    INITIAL,
    BEFORE_START,
    PRE_CAPTURE_START,
    ADJUSTING_DISTANCE_START,
    CAPTURE_START,
    ALLOW_HEAD,
    ADJUSTING_DISTANCE_END,
    PRE_CAPTURE_END,
    CAPTURE_END,
    FINISHED
}
