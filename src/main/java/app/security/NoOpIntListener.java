/*
 * An IntListener that ignores every value, for callers that must pass a listener but want no
 * reaction.
 */
package app.security;

public class NoOpIntListener implements IntListener {
    @Override
    public void accept(int n) {
        // no-op
    }
}
