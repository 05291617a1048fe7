/*
 * Handles events for the Audience Network exit interstitial held in BrowserFragment. Clicks and
 * displays log ad events, and dismissal reloads the same facebookExitAd before showing the
 * found-videos window. The load, error and impression callbacks are empty.
 */
package ads.interstitial;

import app.util.AppUtilsKt;
import com.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class FacebookInterstitialListener implements InterstitialAdListener {
    public final BrowserFragment config;

    public FacebookInterstitialListener(BrowserFragment browserFragment) {
        this.config = browserFragment;
    }

    @Override
    public void onAdClicked(Ad ad) {
        AppUtilsKt.logAdEvent(this.config.getMainActivity(), "CLICK", "fan");
        MainActivity myActivity = this.config.getMainActivity();
        myActivity.analytics.logEvent("CTLWR_INTER_CLICKED", null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Load the next exit ad with this listener again
        InterstitialAd exitAd = this.config.facebookExitAd;
        InterstitialAd exitAdForConfig = this.config.facebookExitAd;
        // Reloading with this listener attached sends the next dismissal through the same handler,
        // so the ad is reloaded after each close.
        exitAd.loadAd(exitAdForConfig.buildLoadAdConfig().withAdListener(this).build());
        BrowserFragment.showFoundVideosWindow(this.config);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AppUtilsKt.logAdEvent(this.config.getMainActivity(), "IMPRESSION", "fan");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
