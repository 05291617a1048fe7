/*
 * Listens for Google Mobile Ads interstitial events on a BrowserFragment. When the ad opens, it
 * logs an impression. When the user leaves the app, it records a click. When the ad closes, it
 * loads the backup interstitial again and then opens the found-videos window.
 */
package ads.interstitial;

import app.util.AppUtilsKt;
import com.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class AdMobListener extends AdListener {

    public final BrowserFragment manager;

    public AdMobListener(BrowserFragment manager) {
        this.manager = manager;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AppUtilsKt.logAdEvent(manager.getMainActivity(), "IMPRESSION", "admob");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        MainActivity activity = manager.getMainActivity();
        // The click is flagged in the activity's ad config and its time saved before the click
        // events are logged.
        activity.adConfig.clicked = true;
        AppUtilsKt.saveAdClickTime(activity);
        AppUtilsKt.logAdEvent(manager.getMainActivity(), "CLICK", "admob");
        MainActivity myActivity = this.manager.getMainActivity();
        myActivity.analytics.logEvent("CTLWR_INTER_CLICKED", null);
    }

    @Override
    public void onAdClosed() {
        InterstitialAd admobBackupInterstitial = manager.admobBackupInterstitial;
        // A new request is made after each close, so the backup interstitial has a fresh ad for
        // its next use.
        admobBackupInterstitial.loadAd(AppUtilsKt.buildAdRequest(manager.getMainActivity()));
        BrowserFragment.showFoundVideosWindow(manager);
    }
}
