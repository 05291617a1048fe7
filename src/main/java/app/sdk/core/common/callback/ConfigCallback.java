package app.sdk.core.common.callback;

/**
 * Called when an asynchronous fetch completes, successfully or not.
 */
public interface ConfigCallback {
   void onResult(FetchResult result);
}
