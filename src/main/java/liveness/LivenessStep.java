package liveness;

/**
 * Declaration order fixes ordinal() and compareTo results, so reordering changes comparisons.
 */
public enum LivenessStep {
    BEFORE_START,
    PRE_CAPTURE_START,
    CAPTURE_START,
    PRE_CAPTURE_END,
    CAPTURE_END,
    FINISHED
}
