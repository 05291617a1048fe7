package app.ads.core.data.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.remote.tasks.api.listener.ConfigCallback;
import app.ads.remote.tasks.api.listener.ConfigResult;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The remote config. No config server can be had, so the values come from the settings file that
 * ships with the app (res/raw/remote_config.json); nested objects are kept as JSON text.
 */
public class SettingStore {
    private final Context context;
    private final HashMap<String, StoredValue> values = new HashMap<>();

    public SettingStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the settings and hands the result to the callback on the main thread.
     */
    public void fetch(final ConfigCallback callback) {
        boolean success;
        try (InputStream in = context.getResources().openRawResource(R.raw.remote_config);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, new StoredValue(json.get(key).toString()));
            }
            success = true;
        } catch (Exception e) {
            success = false;
        }
        final ConfigResult result = new ConfigResult(success);
        new Handler(Looper.getMainLooper()).post(() -> callback.onConfigLoaded(result));
    }

    public HashMap<String, StoredValue> getValues() {
        return values;
    }

    /**
     * Returns "" for a key that is not set.
     */
    public String getString(String key) {
        StoredValue value = values.get(key);
        return value == null ? "" : value.asString();
    }
}
