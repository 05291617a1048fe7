/*
 * Drives the downloads screen end to end against a loopback HTTP server that serves a page and
 * small byte bodies, one of which is held until the test releases it. Each test first grants a
 * folder through FolderProvider, a documents provider over a cache subfolder whose tree URI is
 * stored in the SETTINGS preferences. It then queues videos, either through the browser's
 * found-videos dialog or by saving a DownloadQueue directly, and opens the screen. waitFor polls
 * until the queue drains, and the test checks the bytes written to the folder, the Referer the
 * server saw, the completed list and what survives a relaunch.
 */
package app.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ads.downloads.DownloadEntry;
import ads.downloads.lists.DownloadQueue;
import ads.interstitial.BrowserFragment;
import ads.interstitial.BrowserTest;
import ads.interstitial.FoundVideosWindow;

import com.MainActivity;
import com.sun.net.httpserver.HttpServer;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The downloads screen: the queue from the browser, the download into the granted folder and the
 * completed list, with videos from a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadsTest.BundleQueryResolver.class)
public class DownloadsTest {
    /**
     * Distinct bodies, so a file's bytes tell which URL it came from; B also backs every held
     * path.
     */
    private static final byte[] A = "first video bytes".getBytes(StandardCharsets.UTF_8);
    private static final byte[] B = "second video, other bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * Last Referer header seen per served path, written from server threads, hence the concurrent
     * map.
     */
    private final Map<String, String> referers = new ConcurrentHashMap<>();
    /**
     * Gate for /held.mp4: its handler blocks until this is counted down, either by a test or by
     * stopServer.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Runs the server's handlers; a cached pool adds threads as needed, so a blocked held request
     * does not stall the other paths.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/page.html", "<html><title>Local page</title></html>".getBytes(StandardCharsets.UTF_8));
        serve("/a.mp4", A);
        serve("/b.mp4", B);
        serve("/held.mp4", B); // answered once the test lets it go
        server.setExecutor(pool);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers a handler that records the Referer, waits if the path is held, then answers 200
     * with the whole body. HttpServer matches contexts by path prefix and ignores the query, so
     * /held.mp4?dogs also reaches the held handler, and a path with no context, such as
     * /missing.mp4, gets 404.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // String.valueOf turns a missing header into the text "null", since ConcurrentHashMap
            // rejects null values.
            referers.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("Referer")));
            try {
                // A zero timeout returns at once, so only /held.mp4 waits, for up to 10 seconds;
                // if that wait runs out it answers anyway.
                release.await(path.equals("/held.mp4") ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, for example when shutdownNow interrupts a held
                // handler, and still goes on to send the body.
                Thread.currentThread().interrupt();
            }
            // The exact length is declared, so the client receives a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        // Releases any still-held handler before stopping, so no handler thread stays parked for
        // the full 10 seconds.
        release.countDown();
        // A zero delay stops at once, without waiting for open exchanges to finish.
        server.stop(0);
        pool.shutdownNow();
    }

    /** The granted download folder: a documents provider over a folder, its tree in SAF_ACCESS_URI. */
    public static class FolderProvider extends DocumentsProvider {
        /**
         * Folder behind every document id; set by grant right after the provider is created.
         */
        File root;

        /**
         * Creates the provider under the test.documents authority with a fresh Download folder in
         * the activity's cache dir. It stores that tree's URI as SAF_ACCESS_URI, so the app treats
         * the folder as granted, and returns the folder so a test can read the downloaded files
         * directly.
         */
        static File grant(MainActivity activity) {
            ProviderInfo info = new ProviderInfo();
            info.authority = "test.documents";
            info.exported = true;
            info.grantUriPermissions = true;
            info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
            // create(info) registers the provider with Robolectric under the given authority, so
            // tree URIs resolve to this instance.
            FolderProvider provider = Robolectric.buildContentProvider(FolderProvider.class).create(info).get();
            provider.root = new File(activity.getCacheDir(), "Download");
            provider.root.mkdirs();
            // The tree's root document id is "root", the same id queryDocument maps to the folder
            // itself.
            activity.getSharedPreferences("SETTINGS", 0).edit().putString("SAF_ACCESS_URI",
                    DocumentsContract.buildTreeDocumentUri(info.authority, "root").toString()).apply();
            return provider.root;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // No roots are listed; access goes only through the tree URI saved by grant.
            return new MatrixCursor(projection);
        }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            // Any id other than "root" is a file name inside the folder; an id with no such file
            // gives an empty cursor, since rows skips missing files.
            return rows(projection, id.equals("root") ? root : new File(root, id));
        }

        @Override
        public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
            // The folder is flat, so the parent id is ignored and the folder's own files are
            // listed.
            return rows(projection, root.listFiles());
        }

        @Override
        public boolean isChildDocument(String parentId, String id) {
            // Every id is accepted as a child, so any document asked for under the tree passes the
            // tree-access check.
            return true;
        }

        @Override
        public String createDocument(String parentId, String mimeType, String name) throws FileNotFoundException {
            // Creates an empty file named exactly as asked and returns that name as the document
            // id; if the file already exists it is kept as it is and the same name still comes
            // back.
            try {
                new File(root, name).createNewFile();
            } catch (IOException e) {
                // openDocument and createDocument may only throw FileNotFoundException here, so
                // the I/O failure is reported as one carrying the name.
                throw new FileNotFoundException(name);
            }
            return name;
        }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            // Opens the named file in the requested mode; parseMode turns mode text such as "w"
            // into the matching open flags.
            return ParcelFileDescriptor.open(new File(root, id), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Builds one row per existing file with id, display name, MIME type and flags. The folder
         * gets id "root" and the directory MIME type, any other file is typed video/mp4, and every
         * row claims write and create support.
         */
        private Cursor rows(String[] projection, File... files) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                if (file.exists()) {
                    cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, file == root ? "root" : file.getName())
                            .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                            .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "video/mp4")
                            .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE);
                }
            }
            return cursor;
        }
    }

    /** Robolectric's resolver asks providers in the pre-Android-O form, which DocumentsProvider refuses. */
    @Implements(ContentResolver.class)
    public static class BundleQueryResolver extends ShadowContentResolver {
        @Implementation
        @Override
        protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Calls the provider's Bundle query with an empty Bundle, so the selection, its
            // arguments and the sort order are dropped.
            return getProvider(uri).query(uri, projection, new Bundle(), null);
        }
    }

    /**
     * Polls every 20 ms for up to 10 seconds (10_000_000_000 ns, about 500 rounds), idling the
     * main looper each round so posted UI updates run, then fails with "timed out" if the
     * condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Finds the DownloadsFragment placed in the main fragment container; one hosted anywhere else
     * does not count.
     */
    static DownloadsFragment screen(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadsFragment && fragment.getId() == R.id.fragmentContainer) {
                return (DownloadsFragment) fragment;
            }
        }
        throw new AssertionError("the downloads screen is not shown");
    }

    /**
     * Taps the drawer's row at position 2, the downloads entry, then looks up the screen it
     * placed.
     */
    static DownloadsFragment openFromDrawer(MainActivity activity) {
        ((ListView) activity.findViewById(R.id.acc12_menu)).performItemClick(null, 2, 2);
        return screen(activity);
    }

    /**
     * Renders each entry as name, dot, extension; for example Cats and mp4 give Cats.mp4, so
     * queues compare as plain lists of strings.
     */
    static List<String> names(List<DownloadEntry> queue) {
        List<String> names = new ArrayList<>();
        for (DownloadEntry entry : queue) {
            names.add(entry.name + "." + entry.extension);
        }
        return names;
    }

    /**
     * Builds a found video served by the local server; its referer and page URL both point at
     * /page.html.
     */
    private FoundVideosWindow.Video video(String name, String path, boolean selected) {
        FoundVideosWindow.Video video = new FoundVideosWindow.Video();
        video.name = name;
        video.url = base + path;
        video.extension = "mp4";
        video.referer = video.pageUrl = base + "/page.html";
        video.selected = selected;
        return video;
    }

    /** Queues the videos as the browser's "finished" dialog writes them. */
    private void queue(MainActivity activity, String... namesAndPaths) {
        DownloadQueue queue = new DownloadQueue();
        // Arguments come in name and path pairs, so First, /a.mp4, Second, /b.mp4 make two
        // entries; an odd count fails at the missing path.
        for (int i = 0; i < namesAndPaths.length; i += 2) {
            DownloadEntry entry = new DownloadEntry();
            entry.name = namesAndPaths[i];
            entry.extension = "mp4";
            entry.url = base + namesAndPaths[i + 1];
            entry.referer = base + "/page.html";
            queue.items.add(entry);
        }
        // Saved through the activity, where the downloads screen reads it once shown.
        queue.save(activity);
    }

    @Test
    public void finishingTheBrowserFlowOpensTheQueueWhichSurvivesARestart() throws Exception {
        MainActivity activity = BrowserTest.launch();
        FolderProvider.grant(activity);
        BrowserFragment window = BrowserTest.typeAndGo(activity, base + "/page.html");
        window.getFoundVideos().videos.add(video("Cats", "/held.mp4", true));
        window.getFoundVideos().videos.add(video("Dogs", "/held.mp4?dogs", false));
        window.getFoundVideos().videos.add(video("Birds", "/held.mp4?birds", true));
        window.showDownloadComplete();
        DownloadsFragment screen = screen(activity);
        assertEquals(Arrays.asList("Cats.mp4", "Birds.mp4"), names(screen.panel.queue));
        assertTrue(screen.isVisible());

        // A second activity, launched as after a restart, must restore the same queue from
        // storage.
        MainActivity restarted = BrowserTest.launch();
        DownloadsFragment reopened = openFromDrawer(restarted);
        assertEquals(Arrays.asList("Cats.mp4", "Birds.mp4"), names(reopened.panel.queue));

        // Letting the held requests through makes both screens drain.
        release.countDown();
        waitFor(() -> screen.panel.queue.isEmpty() && reopened.panel.queue.isEmpty());
    }

    @Test
    public void theQueueDrainsIntoTheFolderAndTheCompletedList() throws Exception {
        MainActivity activity = BrowserTest.launch();
        File folder = FolderProvider.grant(activity);
        // Both paths answer at once, so the queue drains without any release.
        queue(activity, "First", "/a.mp4", "Second", "/b.mp4");
        activity.showDownloads();
        DownloadsFragment screen = screen(activity);
        waitFor(() -> screen.panel.queue.isEmpty());

        assertArrayEquals(A, Files.readAllBytes(new File(folder, "First.mp4").toPath()));
        assertArrayEquals(B, Files.readAllBytes(new File(folder, "Second.mp4").toPath()));
        // The entry's referer reaches the server as the Referer header.
        assertEquals(base + "/page.html", referers.get("/a.mp4"));
        // The completed list shows the later download, Second, first.
        assertEquals(Arrays.asList("Second.mp4", "First.mp4"), screen.completedFragment.names);
        assertEquals(2, screen.completedFragment.recycler.getAdapter().getItemCount());
        assertEquals("Completed: 2", screen.completedCountView.getText().toString());
        // Drained entries are gone from the queue's adapter as well.
        assertEquals(0, screen.panel.adapter().getItemCount());
    }

    @Test
    public void theCompletedListSurvivesARestart() throws Exception {
        MainActivity activity = BrowserTest.launch();
        FolderProvider.grant(activity);
        queue(activity, "Clip", "/a.mp4");
        DownloadsFragment screen = openFromDrawer(activity);
        waitFor(() -> screen.panel.queue.isEmpty());

        // A fresh launch reads the completed store, so Clip.mp4 and its count persist while the
        // queue stays empty.
        DownloadsFragment reopened = openFromDrawer(BrowserTest.launch());
        assertEquals(Arrays.asList("Clip.mp4"), reopened.completedFragment.names);
        assertEquals("Completed: 1", reopened.completedCountView.getText().toString());
        assertTrue(reopened.panel.queue.isEmpty());
    }

    @Test
    public void aVideoThatFailsToLoadLeavesTheQueueAndTheRestGoesOn() throws Exception {
        MainActivity activity = BrowserTest.launch();
        File folder = FolderProvider.grant(activity);
        // /missing.mp4 has no server context, so it is answered with 404 and dropped, while Clip
        // after it still downloads.
        queue(activity, "Gone", "/missing.mp4", "Clip", "/a.mp4");
        activity.showDownloads();
        DownloadsFragment screen = screen(activity);
        waitFor(() -> screen.panel.queue.isEmpty());

        assertArrayEquals(A, Files.readAllBytes(new File(folder, "Clip.mp4").toPath()));
        // No file is left behind under the failed name.
        assertFalse(new File(folder, "Gone.mp4").exists());
        assertEquals(Arrays.asList("Clip.mp4"), screen.completedFragment.names);
        // The failed entry is also gone from the saved queue after a relaunch.
        assertTrue(openFromDrawer(BrowserTest.launch()).panel.queue.isEmpty());
    }

    @Test
    public void aNameTakenInTheFolderIsDownloadedUnderTheBrowsersNewName() throws Exception {
        MainActivity activity = BrowserTest.launch();
        File folder = FolderProvider.grant(activity);
        // Cats.mp4 already holds A, so the new Cats download must not overwrite it.
        Files.write(new File(folder, "Cats.mp4").toPath(), A);
        BrowserFragment window = BrowserTest.typeAndGo(activity, base + "/page.html");
        window.getFoundVideos().videos.add(video("Cats", "/b.mp4", true));
        window.showDownloadComplete();
        DownloadsFragment screen = screen(activity);
        waitFor(() -> screen.panel.queue.isEmpty());

        assertArrayEquals(A, Files.readAllBytes(new File(folder, "Cats.mp4").toPath()));
        // The new bytes land under the next free name, Cats 1.mp4, which is also the completed
        // list's only entry.
        assertArrayEquals(B, Files.readAllBytes(new File(folder, "Cats 1.mp4").toPath()));
        assertEquals(Arrays.asList("Cats 1.mp4"), screen.completedFragment.names);
    }

    @Test
    public void unreadableStoresOpenAnEmptyScreen() throws Exception {
        MainActivity activity = BrowserTest.launch();
        // Both stores hold plain bytes rather than a saved queue or list, so reading them fails;
        // the screen must still open with the empty-queue text and a count of zero.
        Files.write(new File(activity.getFilesDir(), "downloads.dat").toPath(), A);
        Files.write(new File(activity.getFilesDir(), "completed.dat").toPath(), B);
        DownloadsFragment screen = openFromDrawer(activity);
        assertTrue(screen.panel.queue.isEmpty());
        assertEquals(activity.getString(R.string.downloads_none), screen.panel.statusView.getText().toString());
        assertEquals("Completed: 0", screen.completedCountView.getText().toString());
    }
}


