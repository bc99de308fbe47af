/*
 * String key-value storage through which CheckStore reads and writes its values.
 */
package app.security;

public interface StringStore {
    String getString(String key);

    void putString(String key, String value);
}
