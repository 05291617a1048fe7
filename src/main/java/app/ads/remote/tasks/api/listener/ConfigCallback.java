package app.ads.remote.tasks.api.listener;

/**
 * Receives the outcome of a remote config fetch.
 */
public interface ConfigCallback {
    void onConfigLoaded(ConfigResult result);
}
