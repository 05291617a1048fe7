/*
 * Adapts a MeasurementService to the AppMeasurementStub interface. Setters, resetData and logEvent
 * wrap their arguments in a task and hand it to service.executor, returning without waiting for it
 * to run. The id getters create a ResultWaiter, queue a task that is given that waiter, and block
 * on getString with a time limit until the task supplies a value. The remaining calls go straight
 * to the service on the caller's thread and return its result.
 */
package app.measurement.proxy;

import app.cache.session.AppMeasurementStub;
import app.sdk.internal.analytics.service.impl.LogEventTask;
import app.sdk.internal.analytics.service.impl.GetSessionIdTask;
import app.sdk.internal.analytics.service.impl.MeasurementService;
import app.sdk.internal.analytics.service.impl.GetAppInstanceIdTask;
import app.sdk.internal.analytics.service.impl.SetUserIdTask;
import app.sdk.internal.analytics.service.impl.ResetDataTask;
import app.sdk.internal.analytics.service.impl.GetAppIdTask;
import app.sdk.internal.analytics.service.impl.GetGmpAppIdTask;
import app.sdk.internal.analytics.service.impl.ResultWaiter;
import app.sdk.internal.analytics.service.impl.SetDefaultEventParametersTask;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public final class AppMeasurementProxy implements AppMeasurementStub {
    /**
     * Shared with every queued task, since each task is constructed with this same service.
     */
    public final MeasurementService service;

    public AppMeasurementProxy(MeasurementService service) {
        this.service = service;
    }

    @Override
    public List<Bundle> registerEventListener(String eventName, String eventNamePrefix) {
        return service.registerEventListener(eventName, eventNamePrefix);
    }

    @Override
    public void resetData(String appId) {
        service.executor.execute(new ResetDataTask(service, appId));
    }

    @Override
    public String getAppInstanceId() {
        ResultWaiter waiter = new ResultWaiter();
        service.executor.execute(new GetAppInstanceIdTask(service, waiter));
        // The wait limit here is 50, a tenth of the 500 used by the other id getters, so this call
        // gives up waiting sooner.
        return waiter.getString(50L);
    }

    @Override
    public String getSessionId() {
        ResultWaiter waiter = new ResultWaiter();
        service.executor.execute(new GetSessionIdTask(service, waiter));
        return waiter.getString(500L);
    }

    @Override
    public int getMaxUserProperties(String eventType) {
        return service.getMaxUserProperties(eventType);
    }

    @Override
    public String getAppId() {
        ResultWaiter waiter = new ResultWaiter();
        service.executor.execute(new GetAppIdTask(service, waiter));
        return waiter.getString(500L);
    }

    @Override
    public String getGmpAppId() {
        ResultWaiter waiter = new ResultWaiter();
        service.executor.execute(new GetGmpAppIdTask(service, waiter));
        return waiter.getString(500L);
    }

    @Override
    public long getCurrentTimestamp() {
        return service.getCurrentTimestamp();
    }

    @Override
    public void setUserId(String appId) {
        service.executor.execute(new SetUserIdTask(service, appId));
    }

    @Override
    public void setDefaultEventParameters(Bundle defaultEventParams) {
        service.executor.execute(new SetDefaultEventParametersTask(service, defaultEventParams));
    }

    @Override
    public void logEvent(String eventName, String paramName, Bundle paramValue) {
        // Queued rather than run directly, so the caller does not wait for the event to be logged;
        // recordEvent, by contrast, calls the service synchronously.
        service.executor.execute(new LogEventTask(service, eventName, paramName, paramValue));
    }

    @Override
    public Map<String, Object> getUserProperties(String callback, String propertyName, boolean appId) {
        return service.getUserProperties(callback, propertyName, appId);
    }

    @Override
    public void recordEvent(String packageName, String action, Bundle extras) {
        // The two boolean flags are fixed to true and the last argument to null, so callers of
        // this method cannot vary them.
        service.recordEvent(packageName, action, extras, true, true, null);
    }
}
