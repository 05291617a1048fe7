/*
 * One Robolectric test that covers the browser's bookmark button from start to end. It loads a
 * page with a favicon and checks the values the dialog fills in. It then renames the title,
 * creates and walks into folders through text dialogs, and saves. Last, it reads the stored row
 * straight from the BookmarksDatabase table. Each helper drains the main looper so that the
 * dialog's views reflect a step before the next one.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ads.interstitial.BrowserFragment;
import ads.interstitial.BrowserTest;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser's bookmark button and its dialog: title, URL, rename, new folders, browsing them, save.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBookmarkDialogTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the newest text dialog and presses OK. */
    private static void enter(String text) {
        // The text dialog is an AndroidX AlertDialog whose custom view must hold the EditText as
        // its first child; any other layout fails the cast.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = input.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void clickFolder(AddBookmarkDialog dialog, int position) {
        // Rows are addressed by adapter position. Inside a subfolder, position 0 is the "..." row
        // that goes up one level.
        RecyclerView folders = dialog.findViewById(R.id.acc12_addBookmarkFoldersList);
        folders.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void savesIntoTheChosenFolder() {
        MainActivity activity = BrowserTest.launch();
        BrowserFragment window = BrowserTest.typeAndGo(activity, "https://example.com/");
        WebView page = window.getWebView();
        // A favicon is set so that the saved row gets an icon blob, which the last assertion
        // checks.
        shadowOf(page).setFavicon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        window.getView().findViewById(R.id.acc12_bookmarkButton).performClick();
        idle();
        AddBookmarkDialog dialog = (AddBookmarkDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.acc12_addBookmarkTitle);
        TextView folder = dialog.findViewById(R.id.acc12_addBookmarkDestFolder);
        assertEquals(page.getTitle(), title.getText().toString());
        assertEquals("https://example.com/", ((TextView) dialog.findViewById(R.id.acc12_addBookmarkURL)).getText().toString());
        // The root folder is shown by the name "Bookmarks".
        assertEquals("Bookmarks", folder.getText().toString());

        dialog.findViewById(R.id.acc12_addBookmarkRenameTitle).performClick();
        enter("Example");
        assertEquals("Example", title.getText().toString());

        dialog.findViewById(R.id.acc12_addBookmarkNewFolder).performClick();
        enter("News");
        // In the root, the new folder News is row 0, and tapping it enters News.
        clickFolder(dialog, 0);
        assertEquals("News", folder.getText().toString());
        dialog.findViewById(R.id.acc12_addBookmarkNewFolder).performClick();
        enter("Sport");
        // Inside News, row 0 is "...", so the new folder Sport is row 1.
        clickFolder(dialog, 1);
        assertEquals("Sport", folder.getText().toString());
        // "..." goes up one level, from Bookmarks_1_1 to Bookmarks_1
        clickFolder(dialog, 0);
        assertEquals("News", folder.getText().toString());

        dialog.findViewById(R.id.acc12_addBookmarkSave).performClick();
        idle();
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        // Bookmarks_1 is the table for News, where the save went; the filter type = 'link' skips
        // folder rows.
        Cursor saved = new BookmarksDatabase(activity).db.query("Bookmarks_1", null, "type = 'link'", null, null, null, null);
        saved.moveToNext();
        assertEquals(1, saved.getCount());
        assertEquals("Example", saved.getString(saved.getColumnIndex("title")));
        assertEquals("https://example.com/", saved.getString(saved.getColumnIndex("link")));
        assertNotNull(saved.getBlob(saved.getColumnIndex("icon")));
        saved.close();
    }
}
