/*
 * Checks outward links and settings through MainActivity: the store helpers in AppUtilsKt, the
 * drawer's Rate us and Privacy rows, the AdMob request's non-personalized flag, and
 * LtdModeFetcher's result for a fetched value or an error. Store links are observed through
 * Robolectric's record of started activities, and answers decides which URL schemes resolve to an
 * installed app.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw.IAFueCjlH5D7M6sahG2DoIkDQs2R;

import app.misc.LtdModeFetcher;
import app.privacy.PrivacyFragment;
import app.sdk.data.model.ConfigData;
import app.util.AppUtilsKt;

import com.google.ads.mediation.admob.AdMobAdapter;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Store links, the drawer's Rate us and Privacy, the AdMob request and the limited-mode flag.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /** Makes an app answer VIEW intents of the scheme. */
    private static void answers(MainActivity activity, String scheme) {
        // Registers a placeholder activity with a VIEW filter in the default category for the
        // scheme, so intents with that scheme resolve to it.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName viewer = new ComponentName("viewer." + scheme, "viewer." + scheme + ".View");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    private static String opened(MainActivity activity) {
        // Reads the data of the oldest started activity not yet read; each call consumes one.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void storeLinksTryTheStoreAppThenTheWebPage() throws Exception {
        MainActivity activity = StartTest.launch();
        // With this on, starting an intent nothing answers throws, so the helpers must fall back
        // to another link.
        shadowOf(activity.getApplication()).checkActivities(true);
        answers(activity, "https");
        AppUtilsKt.openStorePage(activity);
        // Only https resolves here, so both helpers open the store's web page for the given
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), opened(activity));
        AppUtilsKt.openAppInStore(activity, "com.example.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", opened(activity));

        answers(activity, "market");
        AppUtilsKt.openStorePage(activity);
        // Once the market scheme also resolves, the market link is preferred.
        assertEquals("market://details?id=" + activity.getPackageName(), opened(activity));
        AppUtilsKt.openAppInStore(activity, "com.example.other");
        assertEquals("market://details?id=com.example.other", opened(activity));
    }

    @Test
    public void drawerRateUsAndPrivacy() {
        MainActivity activity = StartTest.launch();
        // Launch logs exactly one DEVICE_INFO event under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.startsWith("DEVICE_INFO ")).count());
        ListView menu = activity.findViewById(R.id.acc12_menu);
        // Row 5 is Rate us, which opens the market link for this package.
        menu.performItemClick(null, 5, 5);
        assertEquals("market://details?id=" + activity.getPackageName(), opened(activity));

        // over a browser window: back takes the privacy screen away, Continue goes back to it
        ads.interstitial.BrowserFragment window = ads.interstitial.BrowserTest.typeAndGo(activity, "https://example.com/");
        // Row 6 is Privacy, which replaces the browser window in the main container.
        menu.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PrivacyFragment);
        assertTrue(activity.findViewById(R.id.btnContinue).isShown());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.btnContinue) == null && window.isVisible());

        menu.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnContinue).performClick();
        // Polls for up to 5 seconds until the Continue button has left the view tree.
        for (long end = System.nanoTime() + 5_000_000_000L; activity.findViewById(R.id.btnContinue) != null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(window.isVisible() && window.getView().isShown());
    }

    @Test
    public void admobRequestAsksForNonPersonalizedAdsWhenSet() {
        MainActivity activity = StartTest.launch();
        // There is no npa extra by default; setting nonPersonalizedAds adds npa with the value
        // "1".
        assertNull(AppUtilsKt.buildAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        activity.adConfig.nonPersonalizedAds = true;
        assertEquals("1", AppUtilsKt.buildAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void limitedModeIsReadFromTheFetchAndOnOnAnyError() throws Exception {
        // Each IAFueCjlH5D7M6sahG2DoIkDQs2R is given either a result through setResult or an error
        // through setError before fetch reads it.
        IAFueCjlH5D7M6sahG2DoIkDQs2R<ConfigData> off = new IAFueCjlH5D7M6sahG2DoIkDQs2R<>();
        off.setResult(new ConfigData(Collections.singletonMap("isLtdMode", false)));
        // A boolean isLtdMode of false is returned as is.
        assertEquals(false, new LtdModeFetcher().fetch(off));

        IAFueCjlH5D7M6sahG2DoIkDQs2R<ConfigData> failed = new IAFueCjlH5D7M6sahG2DoIkDQs2R<>();
        failed.setError(new IOException("offline"));
        // A failed fetch turns limited mode on.
        assertEquals(true, new LtdModeFetcher().fetch(failed));
        IAFueCjlH5D7M6sahG2DoIkDQs2R<ConfigData> wrongType = new IAFueCjlH5D7M6sahG2DoIkDQs2R<>();
        wrongType.setResult(new ConfigData(Collections.singletonMap("isLtdMode", "yes")));
        // A value that is not a boolean also turns it on.
        assertEquals(true, new LtdModeFetcher().fetch(wrongType));
    }
}
