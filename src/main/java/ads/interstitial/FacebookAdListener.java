/*
 * Handles Audience Network interstitial callbacks for a BrowserFragment, and shares its promoShown
 * flag with the click handler. A click sets the flag. Dismissal reads the flag to choose the next
 * step, reloads the same interstitial with this listener, and then clears the flag.
 */
package ads.interstitial;

import app.util.AppUtilsKt;
import com.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class FacebookAdListener implements InterstitialAdListener {

    public final BrowserFragment manager;

    public FacebookAdListener(BrowserFragment manager) {
        this.manager = manager;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Requests download access when adAvailable or incEnabled is false, or when the ad was
        // clicked. Only when none of these holds is the last-step dialog shown.
        if ((!this.manager.adAvailable) || (!this.manager.incEnabled) || this.manager.promoShown) {
            this.manager.requestDownloadAccess();
        } else {
            this.manager.showLastStepDialog(true);
        }
        InterstitialAd facebookInterstitial = this.manager.facebookInterstitial;
        InterstitialAd loadedInterstitial = this.manager.facebookInterstitial;
        // Passing this listener into the new load config keeps later dismissals on the same path.
        facebookInterstitial.loadAd(
                loadedInterstitial.buildLoadAdConfig()
                        .withAdListener(this)
                        .build());
        // Cleared after the choice is made, so one click does not affect the next dismissal.
        this.manager.promoShown = false;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AppUtilsKt.logAdEvent(manager.getMainActivity(), "IMPRESSION", "fan");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        //nothing
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        //nothing
    }

    @Override
    public void onAdClicked(Ad ad) {
        this.manager.promoShown = true;
        AppUtilsKt.logAdEvent(manager.getMainActivity(), "CLICK", "fan");
        MainActivity myActivity = this.manager.getMainActivity();
        myActivity.analytics.logEvent("FLW_INTER_CLICKED", null);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        //nothing
    }
}
