package app.ads.core.sdk;

/**
 * A key of the ad SDK's settings: its name and the value used while the settings hold none.
 */
public class ScheduledRequest<T> {
    public final String name;
    public final T defaultValue;

    private ScheduledRequest(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** A key for a time in milliseconds. */
    public static ScheduledRequest<Long> create(String name, long ms) {
        return new ScheduledRequest<>(name, ms);
    }
}
