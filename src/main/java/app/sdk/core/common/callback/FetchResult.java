package app.sdk.core.common.callback;

/**
 * The outcome of a completed fetch: its data on success, its error otherwise.
 */
public interface FetchResult {
   boolean isSuccessful();

   Object getData();

   Throwable getError();
}
