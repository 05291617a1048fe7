/*
 * Robolectric tests that drive a launched MainActivity through the found-videos flow and check
 * what each step shows. windowWithVideos first puts remote settings into the ad manager's value
 * store, then opens a browser window on one local page and feeds it two found video URLs. Each
 * test clicks views or presses buttons on the newest dialog, and drains the main looper after
 * every action so posted work has run before it asserts. Ad networks are picked by setting
 * activity.adConfig fields. Their test ads appear as framework alert dialogs whose title names the
 * network, and pressing the negative button closes the ad. Queue results are read back from the
 * serialized downloads.dat file and from the SETTINGS shared preferences.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.downloads.DownloadEntry;
import ads.downloads.lists.DownloadQueue;

import app.ads.core.data.store.StoredValue;
import app.util.BaseFragmentRate;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * From found videos to the download queue: the list, the last step, the interstitials, cross
 * promotion, storage access, the finished dialog, the redirect and rating answers, and help.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    /**
     * Every window loads this one address, and the finished-dialog test expects it back as the
     * referer of each queued entry.
     */
    private static final String PAGE = "http://127.0.0.1:9/page.html";

    /**
     * Runs every task queued on the main looper, so dialogs, ad callbacks and list updates posted
     * by a click exist before the next lookup or assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app with the given remote settings, a window and two found videos. */
    static BrowserFragment windowWithVideos(MainActivity activity, String... settings) {
        // Settings come in key/value pairs read two at a time, so ("incEnabled", "1") stores one
        // StoredValue. An odd count makes settings[i + 1] run past the array and throw.
        for (int i = 0; i < settings.length; i += 2) {
            activity.adManager.getValues().put(settings[i], new StoredValue(settings[i + 1]));
        }
        BrowserFragment window = BrowserTest.typeAndGo(activity, PAGE);
        // Both videos share the title "Clip" and come from the same page, a.mp4 before b.webm; the
        // delete and unique-name tests rely on this order and on the shared title.
        window.getFoundVideos().loadPage(null, null, null, "http://127.0.0.1:9/a.mp4", PAGE, false, "Clip");
        window.getFoundVideos().loadPage(null, null, null, "http://127.0.0.1:9/b.webm", PAGE, false, "Clip");
        idle();
        return window;
    }

    /**
     * Helpers always act on the most recently shown dialog, so an older dialog that is still open
     * is never seen by them.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Accepts both the AndroidX and the framework AlertDialog; any other Dialog type fails the
     * cast with a ClassCastException. It idles afterwards so the button's effects are in place.
     */
    static void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /**
     * Reads the title that names the network, such as "AdMob test ad"; this throws if the newest
     * dialog is not a framework AlertDialog.
     */
    static String adTitle() {
        return shadowOf((android.app.AlertDialog) dialog()).getTitle().toString();
    }

    /**
     * Marks every video selected on the model itself, skipping the list UI, so that the queue
     * button sees a selection that is not empty.
     */
    static void selectAll(BrowserFragment window) {
        for (FoundVideosWindow.Video video : window.getFoundVideos().videos) {
            video.selected = true;
        }
    }

    @Test
    public void foundVideosListWithItsCtLowerAd() {
        MainActivity activity = BrowserTest.launch();
        BrowserFragment window = windowWithVideos(activity);
        // The first tap on the view-list button shows an ad and keeps the list hidden; only
        // closing that ad makes the list visible.
        View list = window.getView().findViewById(R.id.acc12_foundVideosWindow);
        window.getView().findViewById(R.id.acc12_btnViewList).performClick();
        assertEquals("AdMob test ad", adTitle());
        assertEquals(View.GONE, list.getVisibility());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, list.getVisibility());

        RecyclerView videos = list.findViewById(R.id.acc12_videoList);
        // A RecyclerView has no child views until it is measured and laid out. Without this step
        // findViewHolderForAdapterPosition returns null and the click throws.
        videos.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        videos.layout(0, 0, 320, 400);
        // Selects row 1, which is b.webm, so that delete removes it and leaves only a.mp4.
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewById(R.id.acc12_foundVideosDelete).performClick();
        assertEquals(1, window.getFoundVideos().videos.size());
        assertEquals("http://127.0.0.1:9/a.mp4", window.getFoundVideos().videos.get(0).url);
        list.findViewById(R.id.acc12_foundVideosClose).performClick();
        assertEquals(View.GONE, list.getVisibility());

        // later taps, on the button or the count, open the list with no ad
        window.getView().findViewById(R.id.acc12_videosFoundNum).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void ctLowerAdsAreTriedInOrderAndTheirCloseOpensTheList() {
        MainActivity activity = BrowserTest.launch();
        // With the AdMob app id cleared, the ad falls to primaryAdId "fan", whose test ad is
        // titled Audience Network.
        activity.adConfig.admobAppId = null;
        activity.adConfig.primaryAdId = "fan";
        activity.adConfig.bannerAdId = "startapp";
        BrowserFragment window = windowWithVideos(activity);
        window.getView().findViewById(R.id.acc12_btnViewList).performClick();
        assertEquals("Audience Network test ad", adTitle());

        // With the primary network cleared as well, only bannerAdId "startapp" is left. A new
        // window is used so that its first list tap again shows an ad.
        activity.adConfig.primaryAdId = null;
        BrowserFragment second = windowWithVideos(activity);
        second.getView().findViewById(R.id.acc12_btnViewList).performClick();
        assertEquals("StartApp test ad", adTitle());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, second.getView().findViewById(R.id.acc12_foundVideosWindow).getVisibility());
    }

    @Test
    public void queueAsksForASelectionThenTheLastStep() {
        MainActivity activity = BrowserTest.launch();
        BrowserFragment window = windowWithVideos(activity);
        window.getView().findViewById(R.id.acc12_foundVideosQueue).performClick();
        // With no video selected, the queue button only shows the empty-selection message.
        assertEquals(activity.getString(R.string.acc12_browser_queued_empty), text(dialog(), android.R.id.message));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        selectAll(window);
        window.getView().findViewById(R.id.acc12_foundVideosQueue).performClick();
        // Without the incEnabled setting, the last-step dialog shows the built-in safe text.
        assertEquals(activity.getString(R.string.process_laststep_dialog_text_safe), text(dialog(), android.R.id.message));

        BrowserFragment incentive = windowWithVideos(activity, "incEnabled", "1");
        selectAll(incentive);
        incentive.getView().findViewById(R.id.acc12_foundVideosQueue).performClick();
        // Setting incEnabled to "1" switches the message to the text held in settingsJson.
        assertEquals(activity.settingsJson.optString("process_laststep_dialog_text"), text(dialog(), android.R.id.message));

        // OK shows the first ready network's ad; its close goes on to the download
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("AdMob test ad", adTitle());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // After the ad closes, the flow asks for storage access before anything is queued.
        assertEquals(activity.getString(R.string.process_ask_saf_access), text(dialog(), android.R.id.message));
    }

    @Test
    public void maintenanceModeShowsTheSafeTextAndNoReadyAdGoesStraightOn() {
        MainActivity activity = BrowserTest.launch();
        // Maintenance mode wins over incEnabled = "1", so the safe text still shows. With AdMob
        // cleared no ad is ready, and OK goes straight to the storage question.
        activity.maintenanceMode = true;
        activity.adConfig.admobAppId = null;
        BrowserFragment window = windowWithVideos(activity, "incEnabled", "1");
        selectAll(window);
        window.getView().findViewById(R.id.acc12_foundVideosQueue).performClick();
        assertEquals(activity.getString(R.string.process_laststep_dialog_text_safe), text(dialog(), android.R.id.message));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.process_ask_saf_access), text(dialog(), android.R.id.message));
    }

    @Test
    public void startAppFlowAdGoesOnToTheDownload() {
        MainActivity activity = BrowserTest.launch();
        activity.adConfig.admobAppId = null;
        activity.adConfig.bannerAdId = "startapp";
        BrowserFragment window = windowWithVideos(activity);
        selectAll(window);
        window.getView().findViewById(R.id.acc12_foundVideosQueue).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("StartApp test ad", adTitle());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Closing the StartApp ad also hides the found-videos list before the storage question
        // appears.
        assertEquals(View.GONE, window.getView().findViewById(R.id.acc12_foundVideosWindow).getVisibility());
        assertEquals(activity.getString(R.string.process_ask_saf_access), text(dialog(), android.R.id.message));
    }

    @Test
    public void crossPromotionOpensTheStoreUntilTheAppIsInstalled() {
        MainActivity activity = BrowserTest.launch();
        activity.adConfig.admobAppId = null;
        BrowserFragment window = windowWithVideos(activity, "crossPromotion", "com.promoted.app");
        selectAll(window);
        window.getView().findViewById(R.id.acc12_foundVideosQueue).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // While the promoted package is missing, OK opens its store page in place of an ad.
        assertEquals(Uri.parse("market://details?id=com.promoted.app"), store.getData());
        // Moves the looper clock two seconds ahead so the delayed work after the store visit runs
        // and the last-step dialog is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // after the visit the dialog asks again; now the app is there and the flow goes on
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.promoted.app";
        // Registering the package makes the package manager report it as installed. The next OK
        // then starts no store activity and goes on to storage access.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.process_ask_saf_access), text(dialog(), android.R.id.message));
    }

    @Test
    public void storageAccessAsksForAFolderAndGoesOnOrFails() throws Exception {
        MainActivity activity = BrowserTest.launch();
        activity.adConfig.admobAppId = null;
        BrowserFragment window = windowWithVideos(activity);
        selectAll(window);
        window.getView().findViewById(R.id.acc12_foundVideosQueue).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The first OK passes the last step and the second OK accepts the storage question, which
        // launches the folder picker for a result.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.getAction());

        // A cancelled picker shows the storage-access error text and stores no folder.
        shadowOf(activity).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(activity.getString(R.string.process_ask_saf_access_error), text(dialog(), android.R.id.message));

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        shadowOf(activity).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent().setData(tree));
        idle();
        // A picked tree URI is stored under SAF_ACCESS_URI, and the flow moves on to the finished
        // dialog.
        assertEquals(tree.toString(), activity.getSharedPreferences("SETTINGS", 0).getString("SAF_ACCESS_URI", null));
        assertEquals(activity.settingsJson.optString("process_finished_dialog_text"), text(dialog(), android.R.id.message));
    }

    @Test
    public void finishedDialogQueuesTheVideosUnderUniqueNames() throws Exception {
        MainActivity activity = BrowserTest.launch();
        // A stored folder URI lets the finished dialog queue the videos without asking for storage
        // access.
        activity.getSharedPreferences("SETTINGS", 0).edit().putString("SAF_ACCESS_URI",
                "content://com.android.externalstorage.documents/tree/primary%3ADownload").apply();
        // A queue already holding one entry named "Clip" is saved first, so both new names collide
        // with it.
        DownloadQueue earlier = new DownloadQueue();
        DownloadEntry clip = new DownloadEntry();
        clip.name = "Clip";
        earlier.items.add(clip);
        earlier.save(activity);
        BrowserFragment window = windowWithVideos(activity);
        selectAll(window);
        // read before the downloads screen, which it opens, takes the queue on
        window.showDownloadComplete();
        DownloadQueue queue;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getFilesDir(), "downloads.dat")))) {
            queue = (DownloadQueue) in.readObject();
        }
        // The earlier entry plus the two found videos make 3 entries. The names are expected to
        // become "Clip 1" for a.mp4 and "Clip 2" for b.webm, with the extension taken from the end
        // of each URL.
        assertEquals(3, queue.items.size());
        assertEquals("Clip 1", queue.items.get(1).name);
        assertEquals("mp4", queue.items.get(1).extension);
        assertEquals(PAGE, queue.items.get(1).referer);
        assertEquals("Clip 2", queue.items.get(2).name);
        assertEquals("webm", queue.items.get(2).extension);
        assertEquals(View.GONE, window.getView().findViewById(R.id.acc12_foundVideosWindow).getVisibility());
    }

    /** Shows the finished dialog and presses its OK. */
    static void finish(BrowserFragment window) {
        window.showDownloadComplete();
        idle();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Scans the activity's fragments and returns the first BaseFragmentRate it finds, or null when
     * no rating dialog is shown.
     */
    static BaseFragmentRate ratingDialog(MainActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragmentRate) {
                return (BaseFragmentRate) fragment;
            }
        }
        return null;
    }

    @Test
    public void afterTheQueueTheRedirectOrTheRatingDialog() {
        MainActivity activity = BrowserTest.launch();
        BrowserFragment redirect = windowWithVideos(activity, "appRedirect", "com.new.app");
        finish(redirect);
        // A non-empty appRedirect makes the finished flow show the redirect text in place of the
        // rating dialog, and its OK opens the store page for that package.
        assertEquals(activity.settingsJson.optString("redirect_app_txt"), text(dialog(), android.R.id.message));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.new.app"), shadowOf(activity).getNextStartedActivity().getData());

        // Storing an empty appRedirect turns the redirect off, so the next finished flow shows the
        // rating dialog.
        activity.adManager.getValues().put("appRedirect", new StoredValue(""));
        BrowserFragment window = windowWithVideos(activity);
        finish(window);
        assertNotNull(ratingDialog(activity));
        // A rating of 3 only shows the thank-you text, while 5 opens this app's own store page.
        window.onRatingAnswered(3, "");
        assertEquals(activity.getString(R.string.rating_dialog_rated_text), text(dialog(), android.R.id.message));
        window.onRatingAnswered(5, "");
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        window.onRatingNeutral();
        window.onRatingNegative();
        // Each answer is expected in the log under the FirebaseAnalytics tag; ShadowLog captures
        // it, and the test checks each one as a substring.
        String log = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        for (String answer : new String[]{"RATING_ANSWER_3", "RATING_ANSWER_5", "RATING_ANSWER_NEUTRAL", "RATING_ANSWER_NEGATIVE"}) {
            assertTrue(answer, log.contains(answer));
        }
    }

    @Test
    public void ratingDialogAnswersReachTheBrowser() {
        MainActivity activity = BrowserTest.launch();
        BrowserFragment window = windowWithVideos(activity);
        finish(window);
        BaseFragmentRate rating = ratingDialog(activity);
        ((RatingBar) findRatingBar(rating.getDialog().getWindow().getDecorView())).setRating(5);
        press(rating.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("SETTINGS", 0).getBoolean("RATED", false));
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Depth-first search that returns the first RatingBar found in pre-order, or null if the tree
     * has none.
     */
    private static View findRatingBar(View view) {
        if (view instanceof RatingBar) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findRatingBar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void promoCodesArePickedByWeightAndCopied() {
        MainActivity activity = BrowserTest.launch();
        // promoKey maps each code to a weight; CODE100 is the only entry.
        BrowserFragment window = windowWithVideos(activity, "promoEnabled", "1", "promoKey", "{\"CODE100\":100}");
        // a weight of 100 covers every draw
        window.onRatingAnswered(5, "");
        assertEquals(activity.settingsJson.optString("rating_dialog_promo_text_keyword"), text(dialog(), android.R.id.message));
        // OK copies the drawn code to the clipboard and starts an activity.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void helpIsShownOnceAndFromItsButton() {
        // Launched through StartTest, the first page load shows the help dialog by itself.
        MainActivity activity = com.StartTest.launch();
        BrowserFragment window = BrowserTest.typeAndGo(activity, PAGE);
        assertEquals(activity.getString(R.string.browser_help_text), text(dialog(), android.R.id.message));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // OK stores HELP_SHOWN, so a later page load shows no new dialog and the newest dialog is
        // still the first one.
        assertTrue(activity.getSharedPreferences("SETTINGS", 0).getBoolean("HELP_SHOWN", false));
        Dialog first = dialog();
        BrowserTest.typeAndGo(activity, PAGE);
        assertEquals(first, dialog());
        // The help button always shows a fresh dialog with the same text.
        window.getView().findViewById(R.id.acc12_btnHelp).performClick();
        assertFalse(first == dialog());
        assertEquals(activity.getString(R.string.browser_help_text), text(dialog(), android.R.id.message));
    }
}
