/*
 * Delegates to ZeroBasedIndex.decrement, returning value minus one; zero throws.
 */
package liveness;

public abstract class IndexUtil {
    public static int decrement(int value) {
        return ZeroBasedIndex.decrement(value);
    }
}
