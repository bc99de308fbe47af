package app.security;

public interface KeyValueStore2 {
    String getString(String key);

    void putString(String key, String value);
}
