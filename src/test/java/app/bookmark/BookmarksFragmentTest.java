/*
 * Robolectric tests for the bookmarks screen, which is opened through item 3 of the drawer.
 * Bookmarks are set up either through the browser's add dialog or by calling BookmarksDatabase
 * directly before the screen opens. Rows are worked by adapter position after a forced layout, the
 * row popup is worked by item title, and text dialogs through their EditText. In each subfolder a
 * "..." row sits at the top and goes up one level. The paste button is shown only while the
 * clipboard holds an item.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookmarks screen, opened from the drawer: browsing, new folders, the row menu, paste, back.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's Bookmarks item. */
    private static BookmarksFragment open(MainActivity activity) {
        ListView menu = activity.findViewById(R.id.acc12_menu);
        // Clicks drawer position 3 using a row view built by the adapter, then returns the
        // fragment kept on MainApp.instance.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        idle();
        return MainApp.instance.bookmarksFragment;
    }

    private static List<String> rows(BookmarksFragment screen) {
        List<String> titles = new ArrayList<>();
        // Titles come from the fragment's model, not from views, so they can be read without
        // laying out the list.
        for (BookmarksFragment.Bookmark row : screen.getBookmarks()) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    private static View row(BookmarksFragment screen, int position) {
        RecyclerView list = screen.getView().findViewById(R.id.acc12_bookmarks);
        // Measuring and laying out the list creates the view holders; without this step
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(BookmarksFragment screen, int position) {
        row(screen, position).performClick();
        idle();
    }

    /** Picks an item of the row's menu by its title. */
    private static void menu(BookmarksFragment screen, int position, String item) {
        row(screen, position).findViewById(R.id.acc12_bookmarkMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        // Calls the listener for every item whose title matches, and does nothing if no title
        // matches.
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getTitle().toString().equals(item)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
            }
        }
        idle();
    }

    /** Types text into the newest text dialog and presses OK. */
    private static void enter(String text) {
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = input.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsBookmarksSavedFromTheBrowserAndOpensThem() {
        MainActivity activity = BrowserTest.launch();
        BrowserFragment window = BrowserTest.typeAndGo(activity, "https://example.com/");
        window.getView().findViewById(R.id.acc12_bookmarkButton).performClick();
        idle();
        AddBookmarkDialog dialog = (AddBookmarkDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.acc12_addBookmarkRenameTitle).performClick();
        enter("Example");
        dialog.findViewById(R.id.acc12_addBookmarkNewFolder).performClick();
        enter("News");
        RecyclerView folders = dialog.findViewById(R.id.acc12_addBookmarkFoldersList);
        // Enters the new folder News so that the bookmark is saved inside it and not in the root.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.findViewById(R.id.acc12_addBookmarkSave).performClick();
        idle();

        BookmarksFragment screen = open(activity);
        assertTrue(screen.isVisible());
        assertEquals(Arrays.asList("News"), rows(screen));
        tap(screen, 0);
        assertEquals(Arrays.asList("...", "Example"), rows(screen));
        tap(screen, 0);
        assertEquals(Arrays.asList("News"), rows(screen));
        tap(screen, 0);
        // Inside News, row 1 is the link. Tapping it closes the screen and loads the URL in a
        // second browser window.
        tap(screen, 1);
        assertFalse(screen.isAdded());
        assertEquals(2, activity.backListener.windows.size());
        assertEquals("https://example.com/", shadowOf(activity.backListener.current.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void newFolderFromTheScreen() {
        BookmarksFragment screen = open(BrowserTest.launch());
        screen.getView().findViewById(R.id.acc12_bookmarksNewFolder).performClick();
        enter("Music");
        assertEquals(Arrays.asList("Music"), rows(screen));
        assertEquals("Folder saved", ShadowToast.getTextOfLatestToast());
        tap(screen, 0);
        assertEquals(Arrays.asList("..."), rows(screen));
    }

    @Test
    public void renameAndDeleteAfterItsConfirmation() {
        MainActivity activity = BrowserTest.launch();
        new BookmarksDatabase(activity).saveBookmark("Bookmarks", null, "Old", "https://old.example/");
        BookmarksFragment screen = open(activity);
        menu(screen, 0, "Rename");
        enter("New");
        assertEquals(Arrays.asList("New"), rows(screen));
        try (Cursor saved = screen.getDatabase().queryAll()) {
            saved.moveToNext();
            assertEquals("New", saved.getString(saved.getColumnIndex("title")));
        }

        menu(screen, 0, "Delete");
        // Delete only asks for confirmation; the row stays until OK is pressed.
        assertEquals(Arrays.asList("New"), rows(screen));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(), rows(screen));
    }

    @Test
    public void copyThenPasteOnARowAndAtTheEnd() {
        MainActivity activity = BrowserTest.launch();
        new BookmarksDatabase(activity).saveBookmark("Bookmarks", null, "Example", "https://example.com/");
        BookmarksFragment screen = open(activity);
        View paste = screen.getView().findViewById(R.id.acc12_bookmarksPaste);
        assertEquals(View.GONE, paste.getVisibility());
        menu(screen, 0, "Copy");
        assertEquals(View.VISIBLE, paste.getVisibility());
        // Paste on a row inserts the copy at that row, while the paste button appends it at the
        // end, which gives three equal rows.
        menu(screen, 0, "Paste");
        assertEquals(Arrays.asList("Example", "Example"), rows(screen));
        paste.performClick();
        assertEquals(Arrays.asList("Example", "Example", "Example"), rows(screen));
        tap(screen, 2);
        assertEquals("https://example.com/", shadowOf(activity.backListener.current.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void cutThenPasteMovesAFolderWithItsContents() {
        MainActivity activity = BrowserTest.launch();
        BookmarksDatabase database = new BookmarksDatabase(activity);
        // Creation order makes Music the table Bookmarks_1 and Films the table Bookmarks_2, so
        // Song goes inside Music.
        database.createFolder("Music");
        database.createFolder("Films");
        database.navigate("Bookmarks_1");
        database.saveBookmark("Bookmarks_1", null, "Song", "https://song.example/");
        BookmarksFragment screen = open(activity);
        menu(screen, 0, "Cut");
        // After the cut, tapping row 1 enters Films, and the paste button moves Music there.
        tap(screen, 1);
        screen.getView().findViewById(R.id.acc12_bookmarksPaste).performClick();
        assertEquals(Arrays.asList("...", "Music"), rows(screen));
        // A paste after a cut empties the clipboard, so the button hides.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.acc12_bookmarksPaste).getVisibility());
        tap(screen, 1);
        assertEquals(Arrays.asList("...", "Song"), rows(screen));
        // Two taps on "..." climb from Music back to the root, which now holds only Films.
        tap(screen, 0);
        tap(screen, 0);
        assertEquals(Arrays.asList("Films"), rows(screen));
    }

    @Test
    public void backLeavesTheScreenForTheBrowser() {
        MainActivity activity = BrowserTest.launch();
        BrowserFragment window = BrowserTest.typeAndGo(activity, "https://example.com/");
        BookmarksFragment screen = open(activity);
        assertTrue(screen.isVisible());
        activity.onBackPressed();
        idle();
        assertFalse(screen.isAdded());
        assertSame(window, activity.backListener.current);
        assertTrue(window.isVisible());
        assertEquals(1, activity.backListener.windows.size());
    }

    /** A cut folder pasted above itself in its own folder keeps its own contents. */
    @Test
    public void cutAndPasteAboveInTheSameFolderKeepsTheContents() {
        MainActivity activity = BrowserTest.launch();
        BookmarksDatabase database = new BookmarksDatabase(activity);
        // Here Films is Bookmarks_1 and Music is Bookmarks_2, so cutting row 1 moves Music above
        // Films in the same folder.
        database.createFolder("Films");
        database.createFolder("Music");
        database.navigate("Bookmarks_1");
        database.saveBookmark("Bookmarks_1", null, "Film", "https://film.example/");
        database.navigate("Bookmarks_2");
        database.saveBookmark("Bookmarks_2", null, "Song", "https://song.example/");
        BookmarksFragment screen = open(activity);
        menu(screen, 1, "Cut");
        menu(screen, 0, "Paste");
        assertEquals(Arrays.asList("Music", "Films"), rows(screen));
        tap(screen, 0);
        assertEquals(Arrays.asList("...", "Song"), rows(screen));
        tap(screen, 0);
        tap(screen, 1);
        assertEquals(Arrays.asList("...", "Film"), rows(screen));
        // Pasting the cut item clears the pending item.
        assertNull(screen.getClipboard().pendingItem);
    }

    /** The clipboard follows renumbering in the item's own folder only. */
    @Test
    public void aCopiedFolderSurvivesChangesInAnotherFolder() {
        MainActivity activity = BrowserTest.launch();
        BookmarksDatabase database = new BookmarksDatabase(activity);
        database.createFolder("Films");
        database.createFolder("Music");
        database.navigate("Bookmarks_1");
        database.saveBookmark("Bookmarks_1", null, "Film", "https://film.example/");
        database.saveBookmark("Bookmarks_1", null, "Trailer", "https://trailer.example/");
        database.navigate("Bookmarks_2");
        database.saveBookmark("Bookmarks_2", null, "Song", "https://song.example/");
        BookmarksFragment screen = open(activity);
        // Copies Music, then enters Films and deletes Trailer, renumbering only the rows inside
        // Films.
        menu(screen, 1, "Copy");
        tap(screen, 0);
        menu(screen, 2, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        View paste = screen.getView().findViewById(R.id.acc12_bookmarksPaste);
        assertEquals(View.VISIBLE, paste.getVisibility());
        paste.performClick();
        // The copy is still valid after that change in Films; pasting appends Music inside Films
        // with its song.
        assertEquals(Arrays.asList("...", "Film", "Music"), rows(screen));
        tap(screen, 2);
        assertEquals(Arrays.asList("...", "Song"), rows(screen));
    }
}
