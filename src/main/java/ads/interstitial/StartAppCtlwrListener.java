/*
 * Receives display events for a StartApp interstitial on a BrowserFragment. It logs impressions
 * and clicks, and it opens the found-videos window once the ad is hidden.
 */
package ads.interstitial;

import app.util.AppUtilsKt;
import com.MainActivity;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public final class StartAppCtlwrListener implements AdDisplayListener {

    public final BrowserFragment manager;

    public StartAppCtlwrListener(BrowserFragment manager) {
        this.manager = manager;
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        //nothing
    }

    @Override
    public void adDisplayed(Ad ad) {
        AppUtilsKt.logAdEvent(manager.getMainActivity(), "IMPRESSION", "startapp");
    }

    @Override
    public void adClicked(Ad ad) {
        // Sets promoShown on click. This class never reads or clears the flag; its hide handler
        // opens the window either way.
        this.manager.promoShown = true;
        AppUtilsKt.logAdEvent(manager.getMainActivity(), "CLICK", "startapp");
        MainActivity myActivity = this.manager.getMainActivity();
        myActivity.analytics.logEvent("CTLWR_INTER_CLICKED", null);
    }

    @Override
    public void adHidden(Ad ad) {
        BrowserFragment.showFoundVideosWindow(this.manager);
    }
}
