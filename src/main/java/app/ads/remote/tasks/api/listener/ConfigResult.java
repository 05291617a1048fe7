package app.ads.remote.tasks.api.listener;

/**
 * The outcome of a remote config fetch.
 */
public final class ConfigResult {
    private final boolean success;

    public ConfigResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
