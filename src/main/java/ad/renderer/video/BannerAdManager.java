/*
 * Keeps lazily created, process-wide singletons that drive banner loading and showing: a handler
 * built around a listener, plus a debug placement whose show policy and request params decide
 * whether a banner is shown. Requests enter through requestBanner or showBanner and go to the
 * handler. The listener's callbacks react to loading, failure, presentation, hiding and expiry by
 * showing again, requesting again or marking the banner as not shown. getBannerHandler builds the
 * handler from getBannerListener, so the first call to it also creates the listener. All state
 * lives in public static fields, so it is shared by every caller and changes only when those
 * fields are reassigned.
 */
package ad.renderer.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;

import org.json.JSONObject;

import ads.placement.PlacementManager;
import ad.renderer.video.preferences.AdPreferences;

public final class BannerAdManager {
    public static final BannerHelper helper = new BannerHelper();
    public static boolean bannersEnabled = true;
    public static boolean autoShow = true;
    public static DebugBannerPlacement debugBannerPlacement;

    /**
     * Returns the single shared listener and creates it on the first call; the handler is built
     * around this same instance.
     */
    public static BaseAdController<BannerAd, BannerRequestParams, Object> getBannerListener() {
        if (bannerListener == null) {
            bannerListener = new BannerListener2();
        }
        return bannerListener;
    }

    /**
     * isManual is passed before forceLoad, which matches the parameter order of the handler's
     * request method.
     */
    public static void requestBanner(BannerRequestParams request, int waitTimeout, boolean forceLoad, boolean isManual) {
        getBannerHandler().request(request, waitTimeout, isManual, forceLoad);
    }

    /**
     * True only when banners are enabled and both checks on the same value pass; a value below 728
     * fails the first check, whatever its ceiling is.
     */
    public static boolean isBannerAllowed() {
        return bannersEnabled &&
                AdUtils.getValue(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh) >= 728 &&
                AdUtils.getCeiling(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh) > 720;
    }

    public static DebugBannerPlacement getDebugBannerPlacement() {
        if (debugBannerPlacement == null) {
            debugBannerPlacement = new DebugBannerPlacement();
        }
        return debugBannerPlacement;
    }

    public static void showBanner(Context context, BannerPlacement placement) {
        getBannerHandler().loadAd(context, placement);
    }

    /**
     * The debug placement decides whether to show, using the shared handler, and the result is
     * whatever showAd returns.
     */
    public static boolean tryShowBanner(Activity activity, FullscreenAdRequest fullscreenRequest) {
        return getDebugBannerPlacement()
                .showAd(activity, fullscreenRequest, getBannerHandler());
    }

    @VisibleForTesting
    public static BannerHandler bannerHandler;
    /**
     * A handler created here receives the shared listener, so calling this also creates the
     * listener when it does not exist yet.
     */
    public static AdRendererBase<BannerAd, BannerRequestParams, BannerPlacement> getBannerHandler() {
        if (bannerHandler == null) {
            bannerHandler = new BannerHandler(getBannerListener());
        }
        return bannerHandler;
    }
    @VisibleForTesting
    public static BannerListener2 bannerListener;

    @VisibleForTesting(otherwise = 3)
    public static class BannerHandler extends AdRendererBase<BannerAd, BannerRequestParams, BannerPlacement> {

        public BannerHandler(BaseAdController<BannerAd, BannerRequestParams, ?> adListener) {
            super(adListener, AdType.Banner, PlacementManager.getDefaultPlacement());
        }

        @Override
        public void onConfigLoaded(JSONObject configuration) {
            getDebugBannerPlacement().applyConfig(configuration);
        }

        @Override
        public String getDisabledKey() {
            return "banners_disabled";
        }

        @Override
        public boolean isAvailable() {
            // Reports ready only after initialization and while no current request is held; once a
            // request is held it stays unavailable.
            return initialized && getCurrentAd() == null;
        }

        @Override
        public BannerRequestParams createAd(PlacementConfigBase placementConfig) {
            // This assumes the config is a BannerPlacement, because any other PlacementConfigBase
            // subclass makes the cast throw ClassCastException.
            BannerPlacement placement = (BannerPlacement) placementConfig;
            return new BannerRequestParams(placement);
        }

        @Override
        public void fetchBanner(Context context) {
            AdRequestParams2 debugRequestParams = getDebugBannerPlacement().requestParams;
            // Uses the debug placement's request params when they are set, and otherwise a default
            // placement whose network stays null.
            showBanner(context, debugRequestParams != null
                    ? new BannerPlacement(debugRequestParams)
                    : new BannerPlacement());
        }

        @Override
        public AdObject createNetworkAd(@NonNull BannerRequestParams request, @NonNull AdNetwork adNetwork, @NonNull AdRequestParams params) {
            return new BannerAd(request, adNetwork, params);
        }

        @Override
        public void showBannerIfReady(Activity activity) {
            if (!bannerEnabled || !precacheEnabled) {
                return;
            }
            BannerRequestParams currentRequest = getCurrentAd();
            // A held request that cannot load, or that suppresses error logging, ends the call
            // here, so no second show starts on top of it; a null request goes on to the policy
            // check.
            if (currentRequest != null && (!currentRequest.canLoad() || currentRequest.isErrorLogSuppressed)) {
                return;
            }
            ShowPolicy showPolicy = getDebugBannerPlacement().showPolicy;
            // Under HIDDEN or NEVER_SHOWN the banner is recorded as not shown instead of being
            // loaded.
            if (showPolicy == ShowPolicy.HIDDEN || showPolicy == ShowPolicy.NEVER_SHOWN) {
                markNotShown(activity);
                return;
            }
            showBanner(activity, new BannerPlacement(getDebugBannerPlacement().getRequestParams()));
        }
    }

    public static class DebugBannerPlacement extends AdPlacementBase<BannerRequestParams, BannerAd> {
        public DebugBannerPlacement() {
            // BannerPlacement passes the same name, debug_banner_320, as its second constructor
            // argument.
            super("debug_banner_320", AdRequestParams2.BOTTOM);
        }

        @Override
        public void showDebugBanner(@NonNull Activity activity, @NonNull AdRequestParams2 networkParams) {
            BannerPlacement placement = new BannerPlacement();
            placement.network = networkParams;
            placement.autocachingAllowed = true;
            showBanner(activity, placement);
        }

        @Override
        public boolean isBannerView(View view) {
            return view instanceof BannerView;
        }
    }

    public static class BannerPlacement extends PlacementConfigBase<BannerPlacement> {
        /**
         * Network params for the placement; they stay null when the no-argument constructor is
         * used.
         */
        public AdRequestParams2 network;
        public BannerPlacement(AdRequestParams2 network) {
            // Runs the no-argument constructor first, so the placement names are set before the
            // network and the autocaching flag.
            this();
            this.network = network;
            this.autocachingAllowed = true;
        }
        public BannerPlacement() {
            super("banner_320", "debug_banner_320");
        }
    }

    @VisibleForTesting
    public static class BannerListener2 extends AdCallbacks {

        public BannerListener2() {
            // Shares the manager's static helper, which the callbacks below query for test mode
            // and the current ad.
            super(BannerAdManager.helper);
        }

        @Override
        public void onAdLoaded(AdRequestManager request, AdObject ad) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            BannerAd bannerAd = (BannerAd) ad;
            // Outside test mode a loaded banner is left alone; only in test mode is it shown or
            // marked.
            if (!helper.isTestMode()) return;

            ShowPolicy showPolicy = getDebugBannerPlacement().showPolicy;
            if (showPolicy == ShowPolicy.HIDDEN || showPolicy == ShowPolicy.NEVER_SHOWN) {
                helper.markNotShown(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
                return;
            }
            showBanner(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh,
                    new BannerPlacement(getDebugBannerPlacement().getRequestParams()));
        }

        @Override
        public void onAdRequested(AdRequestManager request) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            // Requests again with zero wait, without forcing the load and without the manual flag.
            requestBanner(bannerRequest, 0, false, false);
        }

        @Override
        public void onAdLoadFailed(@Nullable AdRequestManager request) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            if (bannerRequest != null) {
                // A request that cannot load ends the callback without marking anything.
                if (!bannerRequest.canLoad()) return;

                ShowPolicy showPolicy = getDebugBannerPlacement().showPolicy;
                if (showPolicy != ShowPolicy.HIDDEN && showPolicy != ShowPolicy.NEVER_SHOWN) {
                    showBanner(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh,
                            new BannerPlacement(getDebugBannerPlacement().getRequestParams()));
                    return;
                }
            }
            // No request, or the banner is hidden / never shown
            helper.markNotShown(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
        }

        @Override
        public void onAdPresented(AdRequestManager request, AdObject ad, boolean finished) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            AdObject bannerAd = (BannerAd) ad;
            // The request is flagged as preloaded before notifyLoaded, so code reached from that
            // call already sees the flag.
            if (canRetryLoad(bannerRequest, bannerAd, finished)) {
                bannerRequest.isPreloaded = true;
                notifyLoaded(bannerRequest, bannerAd);
            }

            // Applies to a test-mode request whose banner has not been shown while the ad type
            // checked in preferences is disabled: a fullscreen request that carries this banner's
            // price floor goes to tryShowBanner.
            if (bannerRequest.isTestMode && !bannerAd.isShown() && !AdPreferences.isAdTypeEnabled(Appodeal.q2lgqCjggzYSFMhrBbl0)) {
                FullscreenAdRequest fullscreenRequest = new FullscreenAdRequest(
                        helper.createRequestParams(), bannerRequest.priceFloor, true, false);
                tryShowBanner(Appodeal.q2lgqCjggzYSFMhrBbl0, fullscreenRequest);
            }
        }

        @Override
        public boolean isShowable(AdRequestManager request, AdObject ad) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            BannerAd bannerAd = (BannerAd) ad;
            // isShown is true for a test-mode request whose banner has not been shown yet, and in
            // that case the banner is reported as not showable even when the base check passes.
            boolean isShown = bannerRequest.isTestMode && !bannerAd.isShown();
            return super.isShowable(bannerRequest, bannerAd) && !isShown;
        }

        @Override
        public boolean isRefreshNeeded(AdRequestManager request, AdObject ad, Object extra) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            BannerAd bannerAd = (BannerAd) ad;
            // A refresh is needed only when there is no network error and the helper's cache limit
            // is positive; a limit of zero turns refresh off.
            return !bannerRequest.isNetworkError && helper.cacheLimit > 0;
        }

        @Override
        public void onAdHidden(AdRequestManager request, AdObject ad) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            BannerAd bannerAd = (BannerAd) ad;
            // Marks the banner as not shown only for a request that is not excluded, in test mode,
            // and when there is no current request or the current one can still load.
            if (!bannerRequest.isExcluded && helper.isTestMode()) {
                BannerRequestParams currentRequest = helper.getCurrentAd();
                if (currentRequest == null || currentRequest.canLoad()) {
                    helper.markNotShown(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
                }
            }
            if (!helper.isTestMode()) return;

            // The eCPM computed from the handler and this banner is passed to schedule together
            // with a precache task for the same request.
            Integer ecpm = getDebugBannerPlacement().calculateEcpm(getBannerHandler(), bannerAd);
            AdUtils.schedule(new PrecacheTask(this, bannerRequest), ecpm);
        }

        @Override
        public void onAdExpired(AdRequestManager request) {
            BannerRequestParams bannerRequest = (BannerRequestParams) request;
            // An expired request is sent again with forceLoad true, while onAdRequested sends it
            // with false.
            requestBanner(bannerRequest, 0, false, true);
        }
    }
}
