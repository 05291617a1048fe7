/*
 * Handles interstitial ad lifecycle callbacks for a BrowserFragment, reading and updating flags
 * shared with it. When the ad closes, it either shows the last-step dialog or asks for download
 * access, then loads the next ad. A click that leaves the app sets promoShown, so the close that
 * follows skips the dialog.
 */
package ads.interstitial;

import app.util.AppUtilsKt;
import com.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdListener2 extends AdListener {
    public final BrowserFragment owner;

    public InterstitialAdListener2(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @Override
    public void onAdClosed() {
        // The dialog needs all three conditions; any one failing leads to the download-access
        // request instead.
        if (this.owner.adAvailable && this.owner.incEnabled && !this.owner.promoShown) {
            this.owner.showLastStepDialog(true);
        } else {
            this.owner.requestDownloadAccess();
        }
        // Preload the next interstitial right after this one is dismissed.
        InterstitialAd interstitialAd = this.owner.admobInterstitial;
        interstitialAd.loadAd(AppUtilsKt.buildAdRequest(this.owner.getMainActivity()));
        // Cleared after the check so a click affects only the close that follows it.
        this.owner.promoShown = false;
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        this.owner.promoShown = true;
        MainActivity mainActivity = this.owner.getMainActivity();
        // The click is flagged in the activity's ad config and its time saved before the two event
        // logs.
        mainActivity.adConfig.clicked = true;
        AppUtilsKt.saveAdClickTime(mainActivity);
        AppUtilsKt.logAdEvent(this.owner.getMainActivity(), "CLICK", "admob");
        MainActivity mainActivity2 = this.owner.getMainActivity();
        mainActivity2.analytics.logEvent("FLW_INTER_CLICKED", null);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AppUtilsKt.logAdEvent(this.owner.getMainActivity(), "IMPRESSION", "admob");
    }
}
