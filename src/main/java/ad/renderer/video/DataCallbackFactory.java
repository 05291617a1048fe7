package ad.renderer.video;

import androidx.annotation.NonNull;

/**
 * Subclasses supply the restriction listener and may override the namespace.
 */
public abstract class DataCallbackFactory {
    /**
     * Creates the listener notified about restricted data.
     */
    @NonNull
    public abstract DataRestrictionListener createDataCallback();
    /**
     * Namespace of this factory; empty by default.
     */
    @NonNull
    public String getNamespace() {
        return "";
    }
}
