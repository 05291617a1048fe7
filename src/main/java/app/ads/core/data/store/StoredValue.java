package app.ads.core.data.store;

/**
 * One remote config value, kept as the text it was given.
 */
public final class StoredValue {
    private final String value;

    public StoredValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
