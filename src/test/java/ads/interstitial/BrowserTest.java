/*
 * Robolectric tests of the in-app browser against a JDK HttpServer on a loopback port that the
 * system picks. The server starts before each test and stops after it. Static helpers launch the
 * app with the help flag set, type into the address box and press go, and feed the web view's
 * shadow the engine callbacks a real page load would send; AdCtrTest reuses launch, typeAndGo and
 * idle. Tests drive the screen through clicks, the back key, popup menus and hand-made web
 * requests, running the main looper between steps. They then check the current window, the loaded
 * URLs, on-screen text, the history table and the found videos.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ads.history.HistoryHelper;

import com.MainActivity;
import com.StartTest;
import com.sun.net.httpserver.HttpServer;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

/**
 * The browser: windows, pages, the address box and video finding, on pages from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * A fresh server per test; base holds the scheme, host and chosen port that the pages are
     * reached by.
     */
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The page has a title and a video tag pointing at clip.mp4 on the same server, for the
        // page-load and video-finding tests.
        serve("/page.html", "text/html", "<html><title>Local page</title><video src=clip.mp4></video></html>");
        // The body is plain text sent as video/mp4; no assertion reads the bytes, only the URL,
        // name and extension.
        serve("/clip.mp4", "video/mp4", "not really a video");
        server.start();
        // getAddress reports the port actually bound, which is only known after create.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers a handler that answers every request on the path with status 200 and the given
     * content type.
     */
    private void serve(String path, String type, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            // For HEAD a length of -1 tells HttpServer that no body follows; other methods get the
            // exact byte count.
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : bytes.length);
            // An empty write for HEAD keeps the reply to headers only; close ends the exchange
            // either way.
            exchange.getResponseBody().write("HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : bytes);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work and fragment commits finish
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app with the help dialog already seen. */
    public static MainActivity launch() {
        MainActivity activity = StartTest.launch();
        // apply updates the in-memory preferences at once, so reads later in the same process
        // already see the flag.
        activity.getSharedPreferences("SETTINGS", 0).edit().putBoolean("HELP_SHOWN", true).apply();
        return activity;
    }

    /**
     * Text without a scheme is opened through MainActivity's go button; the result is whatever
     * window is current after the looper runs.
     */
    public static BrowserFragment typeAndGo(MainActivity activity, String text) {
        activity.urlInput.setText(text);
        activity.findViewById(R.id.go).performClick();
        idle();
        return activity.backListener.current;
    }

    /** What the web engine reports for a page that starts, progresses and gets its title. */
    public static void pageLoads(BrowserFragment window, String url, String title) {
        WebView webView = window.getWebView();
        // A history entry makes getUrl return this URL, which the address box and the back and
        // forward buttons rely on.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        // Progress 40 is mid-load, so the progress bar stays visible with that value.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        // The title callback is what puts the page into the history table as a title and link
        // pair.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        idle();
    }

    @Test
    public void opensAPageFromTheUrlBoxAndRecordsIt() {
        MainActivity activity = launch();
        BrowserFragment window = typeAndGo(activity, base + "/page.html");
        assertTrue(window.isVisible());
        // The shadow records the last URL handed to loadUrl.
        assertEquals(base + "/page.html", shadowOf(window.getWebView()).getLastLoadedUrl());

        pageLoads(window, base + "/page.html", "Local page");
        assertEquals(base + "/page.html", ((TextView) window.getView().findViewById(R.id.acc12_urlBox)).getText().toString());
        ProgressBar progress = window.getView().findViewById(R.id.acc12_loadingPageProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());

        HistoryHelper history = new HistoryHelper(activity);
        try (Cursor rows = history.db.query(history.table, new String[]{"title", "link"}, null, null, null, null, null)) {
            // moveToFirst is false on an empty table, so this fails when no history row was
            // written.
            assertTrue(rows.moveToFirst());
            assertEquals("Local page", rows.getString(0));
            assertEquals(base + "/page.html", rows.getString(1));
        }
    }

    @Test
    public void opensHomeSitesAndLinksFromOtherApps() {
        MainActivity activity = launch();
        RecyclerView sites = activity.findViewById(R.id.homeSites);
        // A click on the first home site loads the first entry of the home_sites array.
        sites.getChildAt(0).performClick();
        idle();
        assertEquals(activity.getResources().getStringArray(R.array.home_sites)[0],
                shadowOf(activity.backListener.current.getWebView()).getLastLoadedUrl());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/page.html"));
        // A VIEW intent builds a second activity; setup takes it through create, start and resume,
        // and its link opens in its own current window.
        MainActivity viewed = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        idle();
        assertEquals(base + "/page.html", shadowOf(viewed.backListener.current.getWebView()).getLastLoadedUrl());

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // A SEND intent carries the link in its ClipData, and it is loaded as given.
        send.setClipData(android.content.ClipData.newPlainText("link", base + "/clip.mp4"));
        MainActivity sent = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        idle();
        assertEquals(base + "/clip.mp4", shadowOf(sent.backListener.current.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void backForwardReloadAndTheBackKey() {
        MainActivity activity = launch();
        BrowserFragment window = typeAndGo(activity, base + "/page.html");
        ShadowWebView web = shadowOf(window.getWebView());
        View page = window.getView();
        // Reload asks the web view to reload rather than load the URL again.
        page.findViewById(R.id.acc12_reloadButton).performClick();
        assertEquals(1, web.getReloadInvocations());
        // Two history entries leave the clip current, so prev goes to the page and next returns to
        // the clip.
        web.pushEntryToHistory(base + "/page.html");
        web.pushEntryToHistory(base + "/clip.mp4");
        page.findViewById(R.id.acc12_prevButton).performClick();
        assertEquals(base + "/page.html", window.getWebView().getUrl());
        page.findViewById(R.id.acc12_nextButton).performClick();
        assertEquals(base + "/clip.mp4", window.getWebView().getUrl());

        // The back key first goes back in the web view's history.
        activity.onBackPressed();
        assertEquals(base + "/page.html", window.getWebView().getUrl());
        // With no history left, the second back closes the window: the window list empties and the
        // fragment is removed.
        activity.onBackPressed();
        idle();
        assertTrue(activity.backListener.windows.isEmpty());
        assertFalse(window.isAdded());
    }

    @Test
    public void windowsFromTypedTextThePopupAndClosing() {
        MainActivity activity = launch();
        BrowserFragment first = typeAndGo(activity, "127.0.0.1:" + server.getAddress().getPort() + "/page.html");
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/page.html",
                shadowOf(first.getWebView()).getLastLoadedUrl());

        // The plus button opens a dialog with an input box; text that is not an address becomes a
        // search, with the space sent as "+".
        first.getView().findViewById(R.id.acc12_plusWindow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText("funny cats");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        BrowserFragment second = activity.backListener.current;
        assertEquals("https://google.com/search?q=funny+cats", shadowOf(second.getWebView()).getLastLoadedUrl());
        // The window counter shows 2, and the earlier window is hidden behind the new one.
        assertEquals("2", ((TextView) second.getView().findViewById(R.id.acc12_numWindows)).getText().toString());
        assertFalse(first.isVisible());

        // A click on the counter shows the window list, one row per window with the first window
        // at index 0.
        second.getView().findViewById(R.id.acc12_numWindows).performClick();
        ViewGroup list = (ViewGroup) activity.backListener.getBrowserView();
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        idle();
        assertSame(first, activity.backListener.current);
        assertTrue(first.isVisible());

        // Closing the current window makes the remaining one current and visible, and the counter
        // drops to 1.
        first.getView().findViewById(R.id.acc12_closeWindow).performClick();
        idle();
        assertSame(second, activity.backListener.current);
        assertTrue(second.isVisible());
        assertEquals("1", ((TextView) second.getView().findViewById(R.id.acc12_numWindows)).getText().toString());

        // the drawer's Home hides the browser, its Browser item brings the window back
        ListView menu = activity.findViewById(R.id.acc12_menu);
        // Position 0 is the drawer's Home item, which hides every window; position 1 restores
        // them.
        menu.performItemClick(null, 0, 0);
        idle();
        assertFalse(second.isVisible());
        menu.performItemClick(null, 1, 1);
        idle();
        assertTrue(second.isVisible());
    }

    /**
     * Depth-first search that returns the first EditText found, or null; it finds the dialog's
     * input without knowing its id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void longPressOnALinkOpensItInANewWindow() {
        MainActivity activity = launch();
        BrowserFragment window = typeAndGo(activity, base + "/page.html");
        // An anchor hit result with the clip's URL is what the long press reads to build its menu.
        shadowOf(window.getWebView()).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/clip.mp4"));
        // onLongClick is called directly, since Robolectric does not turn touches into long
        // clicks.
        window.onLongClick(window.getWebView());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Open in new window", menu.getMenu().getItem(0).getTitle().toString());
        // Runs the first menu item, which should open the link in a second window.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
        idle();
        assertEquals(2, activity.backListener.windows.size());
        assertEquals(base + "/clip.mp4", shadowOf(activity.backListener.current.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void adBlockerAnswersListedHostsWithAnEmptyResponse() {
        MainActivity activity = launch();
        BrowserFragment window = typeAndGo(activity, base + "/page.html");
        WebView webView = window.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A host on the block list next to a page on the local server, which is not listed.
        WebResourceRequest ad = request("https://pagead2.googlesyndication.com/pagead/banner.js");
        WebResourceRequest page = request(base + "/ad-free.html");

        // A non-null response replaces the blocked request; null lets the web view load the
        // request normally.
        assertNotNull(client.shouldInterceptRequest(webView, ad));
        assertNull(client.shouldInterceptRequest(webView, page));

        ((Switch) activity.findViewById(R.id.adBlockerSwitch)).setChecked(false);
        // With the blocker switch off, even the listed host is passed through.
        assertNull(client.shouldInterceptRequest(webView, ad));
    }

    private static WebResourceRequest request(String url) {
        // Only getUrl carries data; the rest return fixed values for a plain GET of a
        // sub-resource.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    @Test
    public void aLoadedVideoIsFoundAndListed() throws Exception {
        MainActivity activity = launch();
        BrowserFragment window = typeAndGo(activity, base + "/page.html");
        pageLoads(window, base + "/page.html", "Local page");
        WebView webView = window.getWebView();
        // Both the page and the clip are reported as loaded resources; video finding may finish
        // off the main thread.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, base + "/page.html");
        shadowOf(webView).getWebViewClient().onLoadResource(webView, base + "/clip.mp4");
        // Polls for up to 10 s (10_000_000_000 ns), sleeping 20 ms and running the looper each
        // round so posted results arrive.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (window.getFoundVideos().videos.isEmpty() && System.nanoTime() < deadline) {
            Thread.sleep(20);
            idle();
        }
        // A further 200 ms and looper run let any later updates land, so the counter and the list
        // are settled and a second listing would show.
        Thread.sleep(200);
        idle();
        // Of the two resources, only the clip is listed.
        assertEquals(1, window.getFoundVideos().videos.size());
        TextView count = window.getView().findViewById(R.id.acc12_videosFoundNum);
        assertEquals("1", count.getText().toString());

        FoundVideosWindow.Video video = window.getFoundVideos().videos.get(0);
        // the page's title, as the web view gives it
        assertEquals(webView.getTitle(), video.name);
        assertEquals(webView.getTitle(), video.pageTitle);
        assertEquals(base + "/clip.mp4", video.url);
        // The extension comes from the clip's URL, "mp4".
        assertEquals("mp4", video.extension);
        RecyclerView list = window.getView().findViewById(R.id.acc12_videoList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void youtubeIsNotAllowedUnlessAReloadIsPending() {
        MainActivity activity = launch();
        BrowserFragment window = typeAndGo(activity, "https://www.youtube.com/watch?v=x");
        WebView webView = window.getWebView();
        // Starting a YouTube page while pendingReload is false shows the not-allowed dialog.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://www.youtube.com/watch?v=x", null);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.browser_yt_notallowerd),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK on that dialog closes the window, leaving no windows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.backListener.windows.isEmpty());

        // With pendingReload set, a YouTube page may load.
        activity.pendingReload = true;
        BrowserFragment allowed = typeAndGo(activity, "https://www.youtube.com/watch?v=y");
        shadowOf(allowed.getWebView()).getWebViewClient().onPageStarted(allowed.getWebView(), "https://www.youtube.com/watch?v=y", null);
        idle();
        // Passes when the latest dialog is still the first one or is not showing, so no new
        // blocking dialog appeared.
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
