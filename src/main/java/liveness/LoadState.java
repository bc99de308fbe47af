/*
 * Outcome of a load: succeeded, in progress, or failed.
 */
package liveness;

public enum LoadState {
    SUCCESS, LOADING, ERROR
}
