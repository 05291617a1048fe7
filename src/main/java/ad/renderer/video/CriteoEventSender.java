/*
 * Reports app lifecycle events ("Launch", "Inactive", "Active") to a remote app-event endpoint as
 * HTTPS GET requests, acting as the data-restriction listener that the nested factory creates
 * under the "criteo" namespace. onDataRestrictedWithConfig has to run first: it stores senderId
 * and userAgent, and sendEvent does nothing until both are non-empty. Each request runs on the
 * shared executor, gets its URL from buildUrl and parses the reply with readJson. A "throttleSec"
 * value in a 200 reply sets throttleUntil, which drops every later event until that time has
 * passed.
 */
package ad.renderer.video;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.utils.Log;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class CriteoEventSender implements DataRestrictionListener {
    public String senderId;
    public String userAgent;
    /**
     * Wall-clock deadline in milliseconds, where 0 means no throttle; volatile because the
     * executor thread writes it while sendEvent reads it on the caller's thread.
     */
    public volatile long throttleUntil;

    @Override
    public void onDataRestricted(@NonNull Context context, @NonNull RestrictedData data) {
        sendEvent(context, "Inactive", data);
    }

    @Override
    public void onDataRestrictedWithConfig(@NonNull Context context, @NonNull JSONObject jsonObject, @NonNull RestrictedData data) {
        // When "sender_id" is absent, getString throws, senderId keeps its earlier value and no
        // user agent is fetched, yet "Launch" is still passed to sendEvent, which drops it unless
        // earlier values exist.
        boolean hasSenderId = false;
        try {
            senderId = jsonObject.getString("sender_id");
            hasSenderId = true;
        } catch (Exception e) {
            Log.log(e);
        }
        if (hasSenderId) {
            // The cast sits outside any try, so data passed here must be an AppConfig.
            AppConfig appConfig = (AppConfig) data;
            try {
                userAgent = appConfig.getHttpAgent(context);
            } catch (Exception e) {
                Log.log(e);
            }
        }
        sendEvent(context, "Launch", data);
    }

    @Override
    public void onDataRestrictionCleared(@NonNull Context context, @NonNull RestrictedData data) {
        sendEvent(context, "Active", data);
    }

    public static JSONObject readJson(CriteoEventSender sender, InputStream in) {
        BufferedReader reader = null;
        try {
            // available() only sizes the builder; the loop below reads until end of stream.
            StringBuilder json = new StringBuilder(in.available());
            String line;
            reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                json.append(line);
                json.append('\n');
            }
            // Removes the newline appended after the last line; an empty body leaves "", which
            // JSONObject rejects, so the method logs and returns null.
            if (json.length() > 0) {
                json.setLength(json.length() - 1);
            }
            return new JSONObject(json.toString());
        } catch (Exception e) {
            Log.log(e);
            return null;
        } finally {
            // Closing the reader also closes the wrapped stream; the caller closes it again in its
            // own finally block.
            HexDigits.closeQuietly(reader);
        }
    }


    public static URL buildUrl(CriteoEventSender sender, Context context, String eventType, RestrictedData data) throws Exception {
        boolean limitAdTracking = data.isLimitAdTrackingEnabled();

        int limitedAdTracking = limitAdTracking ? 1 : 0;

        // Locale.ENGLISH keeps %d in ASCII digits; values are inserted as they are, without URL
        // encoding.
        String urlString = String.format(
                Locale.ENGLISH,
                "https://gum.criteo.com/appevent/v1/%s?gaid=%s&appId=%s&eventType=%s&limitedAdTracking=%d",
                sender.senderId,
                data.getIfa(),
                context.getPackageName(),
                eventType,
                limitedAdTracking
        );
        return new URL(urlString);
    }

    public final void sendEvent(@NonNull final Context context, final String event, final RestrictedData data) {
        // Example: with throttleUntil = 0 the event goes out; after a reply with throttleSec 60 at
        // time t, calls before t + 60000 return here.
        boolean throttleExpired = throttleUntil == 0 || System.currentTimeMillis() > throttleUntil;
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(userAgent) || !throttleExpired) {
            return;
        }

        // The blocking connection and read run on the shared executor, never on the caller's
        // thread.
        AdSettingsHolder.ThreadPools.shared.executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection connection = null;
                InputStream in = null;
                try {
                    connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(buildUrl(CriteoEventSender.this, context, event, data).openConnection());
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", userAgent);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    int resCode = connection.getResponseCode();
                    if (resCode == 200) {
                        in = connection.getInputStream();
                        JSONObject json = readJson(CriteoEventSender.this, in);
                        // Defaults to 0, so a 200 reply without "throttleSec" clears an earlier
                        // throttle; throttleSec 30 at time t gives t + 30000.
                        long throttleTime = 0;
                        if (json != null && json.has("throttleSec")) {
                            int seconds = json.getInt("throttleSec");
                            throttleTime = System.currentTimeMillis() + seconds * 1000;
                        }
                        throttleUntil = throttleTime;
                    } else if (resCode == 400) {
                         in = connection.getErrorStream();
                        JSONObject json = readJson(CriteoEventSender.this, in);
                        if (json != null && json.has("error")) {
                            Log.log("Network", "Error",String.format(Locale.ENGLISH, "%s - %s", "Criteo", json.getString("error")));
                        }
                    }
                } catch (Exception e) {
                    Log.log(e);
                } finally {
                    // Disconnect errors are logged so that the stream is still closed on the next
                    // step.
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            Log.log(e);
                        }
                    }
                    HexDigits.closeQuietly(in);
                }
            }
        });
    }

    /**
     * Registers this sender under the "criteo" namespace and hands out a new instance each time a
     * callback is requested.
     */
    public static class CriteoFactory extends ServiceFactory {
        @Override
        public @NonNull String getNamespace() {
            return "criteo";
        }

        @Override
        public @NonNull DataRestrictionListener createDataCallback() {
            return new CriteoEventSender();
        }
    }
}
