/*
 * Robolectric tests that open a page through BrowserTest's helpers, show interstitials of each ad
 * network and press a button on the dialog that appears, then check two things: the analytics
 * lines logged, and the per-network impression and click counters read back through firestore. The
 * first test runs all four networks with trackCtr on, then shows admob once more with it off. The
 * second drives updateAdCtr to switch admob off and on, and checks which message the last-step
 * dialog shows. It then checks that a later positive press leaves admobEnabled false.
 */
package ads.interstitial;

import static ads.interstitial.BrowserTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import app.ads.core.AdConfig2;
import app.sdk.data.firestore.DocumentSnapshot;
import app.util.AppUtilsKt;

import com.MainActivity;
import com.appodeal.ads.Appodeal;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Ad events from the browser's ad listeners: analytics, the adCTRs counters and the network flags.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCtrTest {

    /** Presses a button of the dialog on top (a stand-in ad's "Open", or OK). */
    private static void press(int which) {
        // The latest dialog may be either the framework AlertDialog or the AppCompat one; the two
        // classes are unrelated, so getButton needs the matching cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Click handlers may post work to the main looper, so it is run before the caller asserts
        // on counters or logs.
        idle();
    }

    /**
     * Reaches firestore with the name "adCTRs" and then the network name, and casts the returned
     * object's data to DocumentSnapshot; a document that does not exist gives a null map, so a get
     * on it throws NullPointerException instead of failing an assert.
     */
    private static Map<String, Object> counters(MainActivity activity, String network) {
        Object snapshot = activity.firestore.bQZNdleOd0mhzpvEexehXa("adCTRs").bQZNdleOd0mhzpvEexehXa(network)
                .bQZNdleOd0mhzpvEexehXa().getData();
        return ((DocumentSnapshot) snapshot).getData();
    }

    /**
     * Counts log lines under the FirebaseAnalytics tag whose message equals the event name
     * exactly, so each logged event adds one.
     */
    private static long analytics(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.equals(event)).count();
    }

    @Test
    public void impressionsAndClicksOfEveryNetworkAreLoggedAndCounted() {
        MainActivity activity = BrowserTest.launch();
        AdConfig2 config = activity.adConfig;
        // Every network gets an id, so each of the four shows below has a configured network
        // behind it.
        config.primaryAdId = "fan-placement";
        config.nativeAdId = "appodeal-key";
        config.bannerAdId = "startapp-id";
        config.trackCtr = true;
        BrowserFragment window = BrowserTest.typeAndGo(activity, "127.0.0.1/page.html");
        // Order: admob backup, the facebook exit ad, Appodeal, then StartApp, matching the network
        // names checked afterwards.
        Runnable[] shows = {
                () -> window.admobBackupInterstitial.show(),
                () -> window.facebookExitAd.show(),
                () -> Appodeal.show(activity, Appodeal.INTERSTITIAL),
                () -> window.getStartAppInterstitial().showAd(window.getStartAppListener())};
        for (Runnable show : shows) {
            show.run();
            // One show plus one positive press per network should give exactly one impression and
            // one click each.
            press(DialogInterface.BUTTON_POSITIVE);
        }
        for (String network : new String[]{"admob", "fan", "appodeal", "startapp"}) {
            assertEquals(network, 1L, counters(activity, network).get("impressions"));
            assertEquals(network, 1L, counters(activity, network).get("clicks"));
        }
        // The four clicks split evenly between the two click events.
        assertEquals(2, analytics("CTLWR_INTER_CLICKED"));
        assertEquals(2, analytics("FLW_INTER_CLICKED"));

        // With trackCtr off, the analytics count still rises to 3 while the admob counters stay at
        // 1.
        config.trackCtr = false;
        window.admobBackupInterstitial.show();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, analytics("CTLWR_INTER_CLICKED"));
        assertEquals(1L, counters(activity, "admob").get("impressions"));
        assertEquals(1L, counters(activity, "admob").get("clicks"));
    }

    @Test
    public void aNetworkIsUsedOnlyOnceItsImpressionsPassTheCountAndAClickTurnsItOff() {
        MainActivity activity = BrowserTest.launch();
        activity.adConfig.trackCtr = true;
        BrowserFragment window = BrowserTest.typeAndGo(activity, "127.0.0.1/page.html");
        window.admobBackupInterstitial.show();
        // The negative press closes the ad without a click.
        press(DialogInterface.BUTTON_NEGATIVE);

        // A value of 1 turns admob off, and the last-step dialog then shows the text from
        // resources.
        AppUtilsKt.updateAdCtr(activity, 1, "admob");
        idle();
        assertFalse(activity.adConfig.admobEnabled);
        window.showLastStepDialog(false);
        assertEquals(activity.getString(R.string.process_laststep_dialog_text_safe), message());

        // A value of 0 turns it back on, and the dialog shows the text from the remote messages in
        // settingsJson.
        AppUtilsKt.updateAdCtr(activity, 0, "admob");
        idle();
        assertTrue(activity.adConfig.admobEnabled);
        window.showLastStepDialog(false);
        assertEquals(activity.settingsJson.optString("process_laststep_dialog_text"), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, analytics("INC_DIALOG_ACCEPTED"));
        // The accepted dialog brings admob's impressions from 1 to 2.
        assertEquals(2L, counters(activity, "admob").get("impressions"));

        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.adConfig.admobEnabled);
    }

    /**
     * Reads the message view of the dialog on top.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
