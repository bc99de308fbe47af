package app.security;

import java.security.Key;

/**
 * Every operation reports failure only through DetectionException.
 */
public interface KeyStoreAccessor {
    void deleteKey() throws DetectionException;

    void storeKey() throws DetectionException;

    Key getKey() throws DetectionException;

    boolean isValid() throws DetectionException;

    boolean exists() throws DetectionException;
}
