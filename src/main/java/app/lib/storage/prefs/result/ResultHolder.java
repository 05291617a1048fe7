package app.lib.storage.prefs.result;

/**
 * Holds the result of a store operation.
 */
public interface ResultHolder {
    Object getResult();
}
