/*
 * Tracks how long the app spends in the foreground and numbers app sessions, keeping both in
 * shared preferences. The initialize method loads the previous counters, increments the session
 * id, folds the last session's uptime into the running total, resets session uptime and registers
 * lifecycle callbacks. Resume and pause callbacks accumulate foreground time in memory. Each pause
 * schedules a write on a background handler thread one second later, and a resume within that
 * second cancels it. Readers add the live session time to the stored total.
 */
package ad.renderer.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import ad.renderer.video.utils.lifecycle.ActivityLifecycleAdapter;
import ad.renderer.video.utils.lifecycle.ActivityLifecycleListener;

import java.util.concurrent.TimeUnit;

public class Acc12Bookmark {
    /**
     * Delay between a pause and the uptime write; a resume inside this window removes the pending
     * message, so quick activity switches cause no write.
     */
    public static final long updateIntervalMillis = TimeUnit.SECONDS.toMillis(1);

    @Nullable
    public PrefsStore prefs;

    /**
     * Foreground milliseconds from finished resume-to-pause intervals in this process.
     */
    public long accumulatedUptime = 0;
    /**
     * elapsedRealtime of the latest resume, or 0 while no interval is open; 0 doubles as the
     * paused marker.
     */
    public long sessionStartTime = 0;

    public boolean initialized = false;
    @Nullable
    public Long firstLaunchTime = null;

    @VisibleForTesting
    public volatile static Acc12Bookmark instance;

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static Acc12Bookmark getInstance() {
        if (instance == null) {
            synchronized (Acc12Bookmark.class) {
                if (instance == null) {
                    instance = new Acc12Bookmark();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public long getSessionId(@Nullable Context context) {
        PrefsStore prefs = this.prefs;
        // Falls back to the default store when initialize has not yet assigned prefs.
        if (prefs == null && context != null) {
            prefs = PrefsStore.getDefault(context);
        }
        if (prefs != null) {
            return prefs.preferences.getLong("session_id_active", 0);
        }
        return 0;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void initialize(@NonNull Context context) {
        // Runs once per instance; later calls return immediately.
        if (initialized) {
            return;
        }

        prefs = PrefsStore.getDefault(context);


        SharedPreferences.Editor preferences = prefs.preferences.edit();

        Boolean sessionFlag = SessionSettings.defaultFlag;

        // A stored first launch time is kept only when an app key and a nonzero session id already
        // exist; otherwise the current elapsed time is recorded as the first launch.
        if (PrefsStore.getDefault(context).preferences.contains("appKey")
                && prefs.preferences.getLong("session_id", 0) != 0) {
            if (prefs.preferences.contains("first_launch_time")) {
                firstLaunchTime = prefs.preferences.getLong("first_launch_time", 0);
            }
        } else {
            firstLaunchTime = SystemClock.elapsedRealtime();
            preferences.putLong("first_launch_time", firstLaunchTime);
        }

        // Active keys take precedence over the plain keys. Example: with session_id_active absent
        // and session_id 4, the new session id is 5.
        long sessionID = prefs.preferences.getLong("session_id_active",
                prefs.preferences.getLong("session_id", 0));
        sessionID += 1;

        long appUptimeSeconds = prefs.preferences.getLong("app_uptime_active",
                prefs.preferences.getLong("app_uptime", 0));
        // Adds the previous session's uptime to the total; session uptime is then reset to 0 so it
        // is not counted twice. Example: 10000 plus 3000 stores 13000.
        appUptimeSeconds += prefs.preferences.getLong("session_uptime_active",
                prefs.preferences.getLong("session_uptime", 0));

        preferences.putLong("session_id_active", sessionID)
                .putLong("app_uptime_active", appUptimeSeconds)
                .putLong("session_uptime_active", 0)
                .apply();

        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Starts timing here, so time before the first resume already counts.
        sessionStartTime = SystemClock.elapsedRealtime();

        initialized = true;
    }

    @NonNull
    public final Handler handler;

    public Acc12Bookmark() {

        final HandlerThread thread = new HandlerThread("Appodeal App Session writer");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Message code 1 saves uptime on the writer thread, off the caller's thread.
                if (msg.what == 1) {
                    saveUptime();
                }
            }
        };
    }

    public final ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (sessionStartTime == 0) {
                sessionStartTime = SystemClock.elapsedRealtime();
            }
            handler.removeMessages(1);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Closes the open interval. Example: resumed at 5000 and paused at 8000 adds 3000.
            accumulatedUptime += SystemClock.elapsedRealtime() - sessionStartTime;
            sessionStartTime = 0;
            handler.sendMessageDelayed(Message.obtain(handler, 1), updateIntervalMillis);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Saves at once instead of waiting for the delayed message.
            saveUptime();
        }
    };


    @Deprecated
    public long getUptime(@Nullable Context context) {
        PrefsStore prefs = this.prefs;
        if (prefs == null && context != null) {
            prefs = PrefsStore.getDefault(context);
        }
        if (prefs != null) {
            long totalAppUptime = prefs.preferences.getLong("app_uptime_active", 0);
            // Adds live session time, so the result includes time not yet written.
            totalAppUptime += getCurrentSessionTime();
            return totalAppUptime;
        }
        return 0;
    }

    @Deprecated
    public long getCurrentSessionTime() {
        long uptime = accumulatedUptime;
        // The open interval counts only while sessionStartTime is set.
        if (sessionStartTime > 0) {
            uptime += SystemClock.elapsedRealtime() - sessionStartTime;
        }
        return uptime;
    }

    public void saveUptime() {
        // Does nothing until initialize has assigned prefs.
        if (prefs != null) {
            prefs.edit().putLong("session_uptime_active", getCurrentSessionTime()).apply();
        }
    }


}
