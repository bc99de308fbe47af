/*
 * Two-valued grade of a captured frame: BAD or GOOD.
 */
package liveness;

public enum FrameQuality {BAD, GOOD}
