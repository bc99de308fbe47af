package app.security;

import java.security.Key;

/**
 * Every operation reports failure only through CheckException.
 */
public interface KeyStoreAccessor {
    void deleteKey() throws CheckException;

    void storeKey() throws CheckException;

    Key getKey() throws CheckException;

    boolean isValid() throws CheckException;

    boolean exists() throws CheckException;
}
