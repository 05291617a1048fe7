/*
 * Sends one GET to a URL on whichever thread runs it, and calls the optional failure callback when
 * the request throws or ends with a status outside 200–299.
 */
package ad.renderer.video;

import com.appodeal.ads.utils.Log;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class UrlPingTask implements Runnable {

    public final String url;
    public final Runnable onFailure;

    public UrlPingTask(String url, Runnable onFailure) {
        this.url = url;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            URL reqUrl = new URL(url);
            // The connection is wrapped for Firebase Performance monitoring before being
            // configured.
            connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(reqUrl.openConnection());
            connection.setConnectTimeout(5000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            // Redirects are followed first, so only the final status counts: 204 passes, while 404
            // or an unfollowed 3xx fails.
            if (responseCode >= 300 || responseCode < 200) {
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        } catch (Exception e) {
            // A malformed URL or connect timeout also triggers the callback before the error is
            // logged.
            if (onFailure != null) {
                onFailure.run();
            }
            Log.log(e);
        } finally {
            if (connection != null) {
                try {
                    // getInputStream throws for error statuses such as 404, so closing is wrapped
                    // and its failure only logged.
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (Exception e) {
                    Log.log(e);
                }
            }
        }
    }
}
