/*
 * Returns value minus one; zero throws NullPointerException via throw null, while negative values
 * pass.
 */
package liveness;

public abstract class ZeroBasedIndex {
    public static int decrement(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }
}
