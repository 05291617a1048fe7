/*
 * Routes Appodeal interstitial events back into the shared BrowserFragment, whose flags decide
 * what happens next. A click sets promoShown and logs a click, a shown ad logs an impression, and
 * closing reads appodealShown, adAvailable, incEnabled and promoShown to pick the follow-up
 * screen. The expiry, load, load-failure and show-failure callbacks do nothing.
 */
package ads.interstitial;

import app.util.AppUtilsKt;
import com.MainActivity;
import com.appodeal.ads.InterstitialCallbacks;

public final class AppodealInterstitialCallbacks implements InterstitialCallbacks {
    public final BrowserFragment config;

    public AppodealInterstitialCallbacks(BrowserFragment browserFragment) {
        this.config = browserFragment;
    }

    @Override
    public void onInterstitialClicked() {
        // Setting promoShown here makes the close handler skip the last-step dialog after the user
        // clicked the ad.
        this.config.promoShown = true;
        AppUtilsKt.logAdEvent(this.config.getMainActivity(), "CLICK", "appodeal");
        MainActivity myActivity = this.config.getMainActivity();
        myActivity.analytics.logEvent("FLW_INTER_CLICKED", null);
    }

    @Override
    public void onInterstitialClosed() {
        if (this.config.appodealShown) {
            if (this.config.adAvailable && this.config.incEnabled && !this.config.promoShown) {
                this.config.showLastStepDialog(true);
            } else {
                this.config.requestDownloadAccess();
            }
            // Both flags are cleared so that a later close without appodealShown being set again
            // goes to the found-videos window.
            this.config.appodealShown = false;
            this.config.promoShown = false;
            return;
        }
        BrowserFragment.showFoundVideosWindow(this.config);
    }

    @Override
    public void onInterstitialExpired() {
    }

    @Override
    public void onInterstitialFailedToLoad() {
    }

    @Override
    public void onInterstitialLoaded(boolean z) {
    }

    @Override
    public void onInterstitialShowFailed() {
    }

    @Override
    public void onInterstitialShown() {
        AppUtilsKt.logAdEvent(this.config.getMainActivity(), "IMPRESSION", "appodeal");
    }
}
