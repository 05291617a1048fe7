/*
 * Sends errors to Android's log under one fixed tag, for filtering.
 */
package app.lib.remote.core.util.logging;

/**
 * The remote-service library's logger.
 */
public final class Log {
    private static final String TAG = "RemoteService";

    private Log() {
    }

    public static void logError(String message, Throwable cause) {
        android.util.Log.e(TAG, message, cause);
    }
}
