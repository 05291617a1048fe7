/*
 * Exercises the history screen over pages opened through the browser test helpers: visit loads
 * each title's link in turn, open taps the drawer's History row and returns the app's shared
 * historyFragment, and shown reads the titles from the laid-out rows. Tests check ordering by
 * latest visit, search filtering, tapping a row to reopen its page, per-row delete, clear, back
 * navigation and repeated visits. The main looper is idled before rows are read, so pending list
 * updates have been applied.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import ads.interstitial.BrowserFragment;
import ads.interstitial.BrowserTest;

import com.MainActivity;
import com.MainApp;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The history screen, opened from the drawer, over pages visited in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Runs everything posted to the main looper, such as fragment transactions and adapter
     * refreshes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns spaces into hyphens so each title gets its own page address; for example Funny cats
     * ends in Funny-cats.
     */
    private static String link(String title) {
        return "https://example.com/" + title.replace(' ', '-');
    }

    /** Visits a page per title in the browser, in order. */
    private static void visit(MainActivity activity, String... titles) throws InterruptedException {
        for (String title : titles) {
            BrowserFragment window = BrowserTest.typeAndGo(activity, link(title));
            // The page is reported as loaded under this title, which is the text the history
            // screen later lists.
            BrowserTest.pageLoads(window, link(title), title);
            Thread.sleep(3); // visit times are kept to the millisecond
        }
    }

    /** Opens the screen from the drawer's History item. */
    private static HistoryFragment open(MainActivity activity) {
        ((ListView) activity.findViewById(R.id.acc12_menu)).performItemClick(null, 4, 4);
        // Idling lets the fragment transaction commit before the fragment is read.
        idle();
        // The screen is read from MainApp.instance, so every open returns whatever fragment that
        // field holds at the time.
        return MainApp.instance.historyFragment;
    }

    /** The titles on the screen, top to bottom. */
    private static List<String> shown(HistoryFragment history) {
        // Rows are read from their view holders, so the list is idled first to be laid out and
        // current.
        idle();
        RecyclerView list = history.recyclerView;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            HistoryFragment.HistoryAdapter.HistoryViewHolder row =
                    (HistoryFragment.HistoryAdapter.HistoryViewHolder) list.findViewHolderForAdapterPosition(i);
            titles.add(row.titleView.getText().toString());
        }
        return titles;
    }

    private static RecyclerView.ViewHolder row(HistoryFragment history, int position) {
        idle();
        return history.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsVisitedPagesNewestFirstByTitle() throws Exception {
        MainActivity activity = BrowserTest.launch();
        visit(activity, "Funny cats", "Dog news", "Cat videos");
        HistoryFragment history = open(activity);
        assertTrue(history.isVisible());
        // The latest visit comes first.
        assertEquals(Arrays.asList("Cat videos", "Dog news", "Funny cats"), shown(history));
    }

    @Test
    public void searchListsOnlyTheTitlesHoldingTheWord() throws Exception {
        MainActivity activity = BrowserTest.launch();
        visit(activity, "Funny cats", "Dog news", "Cat videos");
        HistoryFragment history = open(activity);
        EditText field = history.rootView.findViewById(R.id.acc12_historySearchText);
        shadowOf(activity).setCurrentFocus(field); // the field tapped
        field.setText("cat");
        // Submitting through the keyboard's search action runs the filter; "cat" matches both cat
        // titles whatever their case, newest first.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Cat videos", "Funny cats"), shown(history));

        field.setText("dog");
        // The search icon runs the same filter on the new text.
        history.rootView.findViewById(R.id.acc12_historySearchIcon).performClick();
        assertEquals(Arrays.asList("Dog news"), shown(history));
    }

    @Test
    public void tapOpensThePageDeleteRemovesItClearRemovesAll() throws Exception {
        MainActivity activity = BrowserTest.launch();
        visit(activity, "Funny cats", "Dog news", "Cat videos");
        HistoryFragment history = open(activity);
        BrowserFragment before = activity.backListener.current;
        // Position 2 is the oldest visit, Funny cats; tapping it closes the screen and loads its
        // link in a new browser window.
        row(history, 2).itemView.performClick();
        idle();
        assertFalse(history.isAdded());
        assertNotSame(before, activity.backListener.current);
        assertEquals(link("Funny cats"), shadowOf(activity.backListener.current.getWebView()).getLastLoadedUrl());

        history = open(activity);
        // Position 1 is Dog news; its delete button removes just that row.
        row(history, 1).itemView.findViewById(R.id.acc12_visitedPageDelete).performClick();
        assertEquals(Arrays.asList("Cat videos", "Funny cats"), shown(history));
        history.rootView.findViewById(R.id.acc12_clearHistory).performClick();
        assertEquals(Arrays.asList(), shown(history));
        // Clearing lasts: a reopened screen is still empty.
        assertEquals(Arrays.asList(), shown(open(activity)));
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        MainActivity activity = BrowserTest.launch();
        visit(activity, "Funny cats");
        HistoryFragment history = open(activity);
        activity.onBackPressed();
        idle();
        assertFalse(history.isAdded());
        // Back returns to the browser window that was under the screen.
        assertTrue(activity.backListener.current.isVisible());
    }

    @Test
    public void aPageVisitedAgainIsListedOnceAtTheTop() throws Exception {
        MainActivity activity = BrowserTest.launch();
        // The second Funny cats visit does not add a row; it moves the existing one to the top.
        visit(activity, "Funny cats", "Dog news", "Funny cats");
        assertEquals(Arrays.asList("Funny cats", "Dog news"), shown(open(activity)));
    }

    @Test
    public void deleteInASearchRemovesThatPageAndTheScreenOpensWithLaterVisits() throws Exception {
        MainActivity activity = BrowserTest.launch();
        visit(activity, "Funny cats", "Dog news", "Cat videos");
        HistoryFragment history = open(activity);
        EditText field = history.rootView.findViewById(R.id.acc12_historySearchText);
        shadowOf(activity).setCurrentFocus(field);
        field.setText("cat");
        history.rootView.findViewById(R.id.acc12_historySearchIcon).performClick();
        // Within the "cat" results, position 1 is Funny cats, so that page is the one deleted.
        row(history, 1).itemView.findViewById(R.id.acc12_visitedPageDelete).performClick();
        assertEquals(Arrays.asList("Cat videos"), shown(history));

        activity.onBackPressed();
        visit(activity, "Bird songs");
        // Reopening shows every remaining page, unfiltered, with the new visit on top and Funny
        // cats still gone.
        assertEquals(Arrays.asList("Bird songs", "Cat videos", "Dog news"), shown(open(activity)));
    }
}
