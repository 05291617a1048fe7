/*
 * Fetches ad markup from a server URL over HTTP and returns it through an S2SAdTask callback, and
 * can reject responses that arrived too slowly. launch builds a task with
 * ContentResponseProcessor, which turns empty, blank or "NoAd" bodies into NoFill, and with
 * PassThroughParamsResolver, which returns the body unchanged, then starts it.
 * prepareUrlConnection adds User-Agent and IP headers from RestrictedData. When minSpeed is
 * positive, processServerResult reads and times the body itself before delegating; otherwise the
 * base class handles the response.
 */
package ad.renderer.video.adapters.inneractive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.unified.tasks.AdParamsProcessorCallback;
import com.appodeal.ads.unified.tasks.AdParamsResolver;
import com.appodeal.ads.unified.tasks.AdParamsResolverCallback;
import com.appodeal.ads.unified.tasks.AdResponseProcessor;
import com.appodeal.ads.unified.tasks.S2SAdTask;
import com.appodeal.ads.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ServerAdTask extends S2SAdTask<String, String> {
    /**
     * Minimum accepted read rate in bytes per millisecond; null or a non-positive value disables
     * the timed read.
     */
    @Nullable
    public Integer minSpeed;

    public static void launch(@NonNull Context context, @NonNull String reqUrl,
                              @NonNull RestrictedData restrictedData, @Nullable Callback<String> callback,
                              @Nullable Integer minSpeed) {
        ServerAdTask task = new ServerAdTask(context, reqUrl, restrictedData,
                new ContentResponseProcessor(), new PassThroughParamsResolver(),
                callback, minSpeed) {};
        task.start();
    }

    @VisibleForTesting
    public ServerAdTask(@NonNull Context context, @Nullable String reqUrl,
                        @NonNull RestrictedData restrictedData,
                        @NonNull AdResponseProcessor<String> responseProcessor,
                        @NonNull AdParamsResolver<String, String> adParamsResolver,
                        @Nullable Callback<String> callback, @Nullable Integer minSpeed) {
        super(context, reqUrl, restrictedData, responseProcessor, adParamsResolver, callback);
        this.minSpeed = minSpeed;
    }

    @Override
    public void prepareUrlConnection(Context context, HttpURLConnection urlConnection) throws Exception {
        super.prepareUrlConnection(context, urlConnection);
        String userAgent = restrictedData.getHttpAgent(context);
        if (userAgent != null) {
            // The agent string is URL-encoded, so spaces become + and other reserved characters
            // become %XX in the header value.
            urlConnection.setRequestProperty("User-Agent", URLEncoder.encode(userAgent, "utf-8"));
        }
        String ip = restrictedData.getIp();
        if (ip != null) {
            urlConnection.setRequestProperty("IP", ip);
        }
    }

    @Override
    public void processServerResult(@NonNull URLConnection connection) throws Exception {
        Pair<String, Integer> response = null;
        if (minSpeed != null && minSpeed > 0) {
            InputStream serverResponse = connection.getInputStream();
            StringBuilder responseBuilder = new StringBuilder();
            BufferedReader in = null;
            try {
                // The clock starts after getInputStream has returned, so it measures only reading
                // the body.
                long startTime = System.currentTimeMillis();
                in = new BufferedReader(new InputStreamReader(serverResponse));
                int size = 0;
                String line;
                while ((line = in.readLine()) != null) {
                    responseBuilder.append(line);
                    // readLine strips line terminators, so size counts only the content bytes,
                    // encoded in the platform default charset.
                    size += line.getBytes().length;
                }
                long endTime = System.currentTimeMillis();
                // Bumping a zero elapsed time to 1 ms prevents division by zero, so a body read
                // within one millisecond is measured as size bytes per ms.
                if (endTime == startTime) {
                    endTime++;
                }
                // Integer division truncates before Math.round sees the value; for example, 5005
                // bytes in 10 ms gives a speed of 500.
                int speed = Math.round(size / (endTime - startTime));
                response = new Pair<>(responseBuilder.toString(), speed);
            } catch (Exception e) {
                // Any read failure leaves response null, which is reported as InternalError below.
                Log.log(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Log.log(e);
                    }
                }
            }

            if (response == null) {
                notifyFail(LoadingError.InternalError);
            } else {
                Integer speed = response.second;
                String result = response.first;
                // NoAd is checked before speed, so a no-fill reply is reported as NoFill no matter
                // how fast it arrived.
                if ("NoAd".equals(result)) {
                    notifyFail(LoadingError.NoFill);
                } else if (speed < minSpeed) {
                    // For example, with minSpeed 300 and a measured speed of 250, the load fails
                    // with Canceled.
                    notifyFail(LoadingError.Canceled);
                } else {
                    // The body that was already read is passed to the two-argument overload,
                    // because the stream has been consumed.
                    processServerResult(connection, result);
                }
            }
        } else {
            super.processServerResult(connection);
        }
    }


    @VisibleForTesting
    public static final class ContentResponseProcessor implements AdResponseProcessor<String> {
        @Override
        public void processResponse(@NonNull URLConnection connection, @Nullable String response,
                              @NonNull AdParamsProcessorCallback<String> callback) throws Exception {
            // isEmpty covers both null and empty bodies, and the trimmed length catches bodies
            // that hold only whitespace.
            if ("NoAd".equals(response) ||
                    TextUtils.isEmpty(response) ||
                    TextUtils.getTrimmedLength(response) == 0) {
                callback.onProcessFail(LoadingError.NoFill);
            } else {
                callback.onProcessSuccess(response);
            }
        }
    }

    @VisibleForTesting
    public static final class PassThroughParamsResolver implements AdParamsResolver<String, String> {
        @Override
        public void processResponse(@NonNull String response,
                                    @NonNull AdParamsResolverCallback<String> callback) throws Exception {
            // Resolution is synchronous and never fails, so the ad markup is the raw response
            // body.
            callback.onResolveSuccess(response);
        }
    }
}
