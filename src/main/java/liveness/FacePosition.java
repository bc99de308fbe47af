/*
 * Face placement states: missing, distance, centering, tilt, steadiness, or unknown.
 */
package liveness;

public enum FacePosition {
    NOT_EXIST,
    CLOSE,
    NOT_TOO_CLOSE,
    AWAY,
    NOT_CENTER,
    ASKEW,
    NEED_STEADY,
    UNKNOWN
}
