package app.security;

public final class StorageFactory {
    public static CheckStore wrap(KeyValueStore2 store) {
        return new CheckStore(store);
    }
}
