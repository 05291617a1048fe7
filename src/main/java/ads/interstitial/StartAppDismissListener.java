/*
 * Receives display events for a StartApp interstitial on a BrowserFragment and follows the
 * Audience Network dismissal flow, but does not reload the ad. A click sets promoShown, and hiding
 * uses that flag to choose between requesting download access and showing the last-step dialog.
 */
package ads.interstitial;

import app.util.AppUtilsKt;
import com.MainActivity;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public final class StartAppDismissListener implements AdDisplayListener {

    public final BrowserFragment manager;

    public StartAppDismissListener(BrowserFragment manager) {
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
        this.manager.promoShown = true;
        AppUtilsKt.logAdEvent(manager.getMainActivity(), "CLICK", "startapp");
        MainActivity myActivity = this.manager.getMainActivity();
        myActivity.analytics.logEvent("FLW_INTER_CLICKED", null);
    }

    @Override
    public void adHidden(Ad ad) {
        // A recorded click, no available ad, or incEnabled being false leads to
        // requestDownloadAccess; the dialog is shown otherwise.
        if ((!this.manager.adAvailable) || (!this.manager.incEnabled) || this.manager.promoShown) {
            this.manager.requestDownloadAccess();
        } else {
            this.manager.showLastStepDialog(true);
        }
        // Reset after each hide, so the next ad starts with no click recorded.
        this.manager.promoShown = false;
    }
}
