package app.lib.storage.prefs.store;

/**
 * A store of values by key.
 */
public interface KeyValueStore {
    void putValue(String key, Object value);
}
