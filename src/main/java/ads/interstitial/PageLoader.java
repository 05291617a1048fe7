package ads.interstitial;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Checks, on its own thread, whether one resource a page loaded is a video, by the content type
 * its server reports, and hands a video to loadPage. Network errors count as "not a video".
 */
public abstract class PageLoader extends Thread {
    private static final int TIMEOUT_MS = 5000;

    private final String url;
    private final String pageUrl;
    private final String title;

    /** The context is not needed for the check itself. */
    public PageLoader(Context context, String url, String pageUrl, String title) {
        super("PageLoader");
        this.url = url;
        this.pageUrl = pageUrl;
        this.title = title;
    }

    /**
     * Called on this thread with a resource found to be a video: url, found on the page pageUrl
     * titled title. The original* values name the resource the check started from; useCache
     * is false for a fresh check. Subclasses add the video to their list.
     */
    public void loadPage(String originalUrl, String originalPageUrl, String originalTitle, String url,
            String pageUrl, boolean useCache, String title) {
    }

    @Override
    public void run() {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        String contentType = contentType("HEAD");
        if (contentType == null) {
            // Some servers refuse HEAD; ask for the first byte instead.
            contentType = contentType("GET");
        }
        if (isVideoType(contentType)) {
            loadPage(url, pageUrl, title, url, pageUrl, false, title);
        }
    }

    /** The content type the server reports for url, or null when the request fails. */
    private String contentType(String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (pageUrl != null) {
                connection.setRequestProperty("Referer", pageUrl);
            }
            if ("GET".equals(method)) {
                connection.setRequestProperty("Range", "bytes=0-0");
            }
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            return connection.getContentType();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** video/*, or an HLS or DASH playlist. */
    static boolean isVideoType(String contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.split(";", 2)[0].trim().toLowerCase(Locale.ROOT);
        return type.startsWith("video/")
                || type.equals("application/x-mpegurl")
                || type.equals("application/vnd.apple.mpegurl")
                || type.equals("audio/mpegurl")
                || type.equals("audio/x-mpegurl")
                || type.equals("application/dash+xml");
    }
}
