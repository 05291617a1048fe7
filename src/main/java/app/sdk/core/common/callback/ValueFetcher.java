package app.sdk.core.common.callback;

import androidx.annotation.NonNull;

/**
 * Turns a completed fetch into a value.
 */
public interface ValueFetcher {
   Object fetch(@NonNull FetchResult result) throws Exception;
}
