/*
 * Supplies the interstitial-specific decisions for a shared ad callback handler. Each override
 * casts the generic request and ad to their interstitial types, then reads the request's cached
 * JSON, its test and reload flags, and the controller's reload interval. Failure callbacks set
 * loadFailed on the shared interstitial state. Closing an ad clears the active ad, may reload it,
 * and finishes the request.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import ad.analytics.events.AdEvents;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;

import org.json.JSONObject;

@VisibleForTesting
public class AppodealInterstitialAdapter extends AdCallbackHandler {

    public AppodealInterstitialAdapter() {
        // Bound to the single interstitial state in AdSettings, the same object the failure
        // callbacks mark loadFailed.
        super(AdSettings.getInstance().interstitialState);
    }

    @Override
    public boolean isFullscreenAd() {
        return true;
    }

    @Override
    public boolean canReload(AdRequest auctionRequest, final AdObject nativeAd, Object additionalData) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        // Reload needs the request's switch on and a positive controller interval; an interval of
        // 0 disables it.
        return !interstitialRequest.reloadDisabled && this.controller.reloadInterval > 0;
    }

    @Override
    public boolean isCacheEmpty(AdRequest auctionRequest) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        return interstitialRequest.cachedJson == null;
    }

    @Override
    public void trackRequestStart(AdRequest auctionRequest) {
        // Start and end are logged by one call, told apart only by its last flag.
        AdEvents.logRequest(
                (InterstitialRequest) auctionRequest, 0, false, false);
    }

    @Override
    public void trackRequestEnd(AdRequest auctionRequest) {
        AdEvents.logRequest(
                (InterstitialRequest) auctionRequest, 0, false, true);
    }

    @Override
    public void loadFallback(AdRequest auctionRequest) {
        InterstitialRequest request = (InterstitialRequest) auctionRequest;
        // Fallback is skipped for excluded requests, when the default network is off, or when the
        // previous request cannot load; with no previous request it goes ahead.
        if (request.isExcluded) {
            return;
        }
        if (!AdSettings.getInstance().defaultNetworkEnabled) {
            return;
        }
        InterstitialRequest cachedRequest = (InterstitialRequest) this.controller.getLastRequest();
        if (cachedRequest != null && !cachedRequest.canLoad()) {
            return;
        }
        this.controller.loadAd(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
    }

    @Override
    public boolean canShow(AdRequest auctionRequest, final AdObject nativeAd) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;
        boolean show;
        // Example: in test mode with an unready ad, show is false and nothing more is checked;
        // outside test mode this step passes.
        show = !(interstitialRequest.isTestMode && !interstitialAd.isReady());
        if (show) {
            // Showing is allowed when the first response is the very cached JSON object, the ad is
            // precached or ready, or the controller finds a valid cache; the base handler still
            // decides last.
            show = interstitialRequest.getResponseJson(0) == interstitialRequest.cachedJson ||
                    interstitialAd.isPrecache() ||
                    interstitialAd.isReady() ||
                    ((InterstitialController) this.controller).hasValidCache(
                            interstitialRequest, interstitialAd);
        }
        return show && super.canShow(interstitialRequest, interstitialAd);
    }

    @Override
    public boolean matchesCachedJson(AdRequest auctionRequest, final AdObject nativeAd) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;

        JSONObject cachedJson = interstitialRequest.cachedJson;
        // With no cached JSON any ad matches; otherwise a null ad never matches and the cached id
        // must equal the ad's id.
        return cachedJson == null || (interstitialAd != null && cachedJson.optString("id").equals(interstitialAd.getId()));
    }

    @Override
    public void onAdLoaded(final AdRequest auctionRequest, final AdObject nativeAd, final boolean isAuction) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;
        if (shouldPreload(interstitialRequest, interstitialAd, isAuction)) {
            interstitialRequest.isPreloaded = true;
            handlePreload(interstitialRequest, interstitialAd);
        }
        // Test-mode loads that are not yet ready trigger a precache built from the controller's
        // current request config.
        final boolean shouldCallPrecache = interstitialRequest.isTestMode && !interstitialAd.isReady();
        if (shouldCallPrecache) {
            AdEvents.runPrecache(Appodeal.q2lgqCjggzYSFMhrBbl0,
                    new PrecacheRequest(this.controller.getRequestConfig()));
        }
    }

    @Override
    public void onShowFailed(final AdRequest auctionRequest, final AdObject nativeAd, final LoadingError loadingError) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;
        Appodeal.hF4falvpd10c();
        // A show failure marks the shared state failed with no checks on the request or error.
        AdSettings.getInstance().interstitialState.loadFailed = true;
    }


    @Override
    public void onLoadFailed(@Nullable AdRequest auctionRequest,
                             @Nullable final AdObject nativeAd,
                             @Nullable final LoadingError loadingError) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;
        Appodeal.hF4falvpd10c();
        Tracker.flushAll();
        // A null request or an empty network list leaves loadFailed unchanged; the calls above
        // still run.
        if (interstitialRequest != null) {
            if (!this.controller.networks.isEmpty()) {
                AdSettings.getInstance().interstitialState.loadFailed = true;
            }
        }
    }

    @Override
    public void onAdReleased(final AdRequest auctionRequest, final AdObject nativeAd) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;

        super.onAdReleased(interstitialRequest, interstitialAd);
        // The cache is cleared only when it is the same object as the released ad's JSON.
        if (interstitialRequest.cachedJson == interstitialAd.getJsonData()) {
            interstitialRequest.clearJson(null);
        }
    }

    @Override
    public void onAdShown(final AdRequest auctionRequest, final AdObject nativeAd) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;
        interstitialAd.adapter.setInterstitialShowing(true);
    }

    @Override
    public void onAdClosed(final AdRequest auctionRequest, final AdObject nativeAd) {
        InterstitialRequest interstitialRequest = (InterstitialRequest) auctionRequest;
        InterstitialAd interstitialAd = (InterstitialAd) nativeAd;

        if (AdEvents.debugTracker == null) {
            AdEvents.debugTracker = new Tracker<>("debug");
        }
        AdEvents.debugTracker.track();

        Tracker.flushAll();

        this.controller.activeAd = null;
        interstitialAd.adapter.setInterstitialShowing(false);

        // reload
        if (!interstitialRequest.reloadDisabled
                && this.controller.reloadInterval > 0
                && interstitialRequest.loadTimestamp > 0
                && System.currentTimeMillis() - interstitialRequest.loadTimestamp >= this.controller.reloadInterval) {
            reload(interstitialRequest, interstitialAd, null);
        }
        finishRequest(interstitialRequest);
    }
}
