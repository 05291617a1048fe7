/*
 * Checks the home banner container under R.id.bannerView, which must hold exactly one banner view
 * whose text names its network. Clearing ad ids in MainActivity's adConfig and rerunning
 * HomeSetupTask walks the network order, and BannerAdListener is driven directly for the failed
 * and clicked cases.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdConfigLoader;
import app.ads.BannerAdListener;
import app.ads.HomeSetupTask;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home banner: which network shows it, and what the AdMob banner's listener does.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static TextView banner(MainActivity activity) {
        // Idles first so any pending banner swap has been applied before the single child is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = activity.findViewById(R.id.bannerView);
        assertEquals(1, container.getChildCount());
        return (TextView) container.getChildAt(0);
    }

    @Test
    public void networksArePickedInOrder() {
        MainActivity activity = StartTest.launch();
        assertEquals("AdMob banner", banner(activity).getText().toString());

        // Clearing the AdMob app id moves the banner to the next configured network; each later
        // step clears one more id, secondaryAdId and then nativeAdId, until only bannerAdId is
        // left.
        activity.adConfig.admobAppId = null;
        activity.adConfig.secondaryAdId = "fan-banner";
        activity.adConfig.nativeAdId = "appodeal-key";
        activity.adConfig.bannerAdId = "startapp-id";
        // Each run builds a fresh loader over the activity, so it reads the adConfig just changed.
        new HomeSetupTask(new AdConfigLoader(activity)).run();
        assertEquals("Audience Network banner", banner(activity).getText().toString());

        activity.adConfig.secondaryAdId = null;
        new HomeSetupTask(new AdConfigLoader(activity)).run();
        assertEquals("Appodeal banner", banner(activity).getText().toString());
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        activity.adConfig.nativeAdId = null;
        new HomeSetupTask(new AdConfigLoader(activity)).run();
        assertEquals("StartApp banner", banner(activity).getText().toString());
    }

    @Test
    public void failedAdmobBannerFallsBackToAppodeal() {
        MainActivity activity = StartTest.launch();
        AdView admob = (AdView) banner(activity);
        // A load failure replaces the AdMob view with the fallback banner, which is left visible.
        new BannerAdListener(activity, admob).onAdFailedToLoad(new LoadAdError());
        TextView shown = banner(activity);
        assertEquals("Appodeal banner", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void clickedAdmobBannerHidesAndRecordsTheTime() {
        MainActivity activity = StartTest.launch();
        TextView admob = banner(activity);
        // A click hides the banner and stores a click time under ADMOB_CLICKED, so the saved value
        // becomes greater than the default 0.
        admob.performClick();
        assertEquals(View.GONE, admob.getVisibility());
        assertTrue(activity.getSharedPreferences("SETTINGS", 0).getLong("ADMOB_CLICKED", 0) > 0);
    }
}
