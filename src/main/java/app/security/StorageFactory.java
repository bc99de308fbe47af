/*
 * Wraps a StringStore in a new CheckStore on each call.
 */
package app.security;

public final class StorageFactory {
    public static CheckStore wrap(StringStore store) {
        return new CheckStore(store);
    }
}
