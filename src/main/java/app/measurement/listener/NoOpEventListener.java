package app.measurement.listener;

import app.sdk.analytics.listener.EventHandler;
import app.sdk.analytics.listener.MeasurementCallback;

/**
 * A shared placeholder callback. Delivering any event to it throws, so it only suits registrations
 * that never fire.
 */
public final class NoOpEventListener implements MeasurementCallback {

    /**
     * Shared instance of this MeasurementCallback.
     */
    public static final MeasurementCallback INSTANCE = new NoOpEventListener();

    @Override
    public void onEventReceived(EventHandler eventHandler) {
        // Not supported: always fails with a NullPointerException.
        throw null;
    }
}
