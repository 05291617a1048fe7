/*
 * Declares the measurement operations a client can call: registering an event listener by name,
 * logging events, reading and setting user properties, and setting, listing and clearing
 * conditional user properties. ConditionalUserProperty is a plain holder with public mutable
 * fields, passed to setConditionalUserProperty and returned by getConditionalUserProperties.
 * Methods marked @WorkerThread are meant to be called off the main thread.
 */
package app.measurement.listener;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {
    interface ClientCallback
    {
    }

    class ConditionalUserProperty {
        public boolean active;
        public String appId;
        public Object value;
        public String origin;
        public String name;
        public long creationTimestamp;
        public String triggerEventName;
        public long triggerTimestamp;
        public long timeToLive;
        public Bundle triggerParams;
        public long lastUpdatedTimestamp;
        public String timedOutEventName;
        public Bundle timedOutEventParams;
        public String expiredEventName;
        public Bundle expiredEventParams;
    }
    
    interface EventListenerHandle {}

    EventListenerHandle registerEventListener(String eventName, ClientCallback callback);

    /**
     * The name must be non-null and 1 to 24 characters long; origin and params may be null.
     */
    void clearConditionalUserProperty(@NonNull @Size(min = 1, max = 24) String name, @Nullable String origin, @Nullable Bundle params);

    @WorkerThread
    int getMaxUserPropertiesFor(@NonNull @Size(min = 1) String eventName);

    void logEvent(@NonNull String tag, @NonNull String message, Bundle args);

    @WorkerThread
    Map<String, Object> getUserProperties(boolean includeInternal);

    void setConditionalUserProperty(@NonNull ConditionalUserProperty conditionalUserProperty);

    /**
     * The suffix may be null, but when given its length must be 1 to 23 characters.
     */
    @WorkerThread
    List<ConditionalUserProperty> getConditionalUserProperties(
            @NonNull String packageName,
            @Nullable @Size(min = 1, max = 23) String suffix);
            void setUserProperty(@NonNull String appId, @NonNull String type, Object value);
    }
