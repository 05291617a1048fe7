/*
 * Shows MREC ads through static objects that are created on first use: a controller built around a
 * callbacks object, a debug placement, and a shared event handler that the callbacks hand to their
 * superclass. Show requests, preloads and load results reach the callbacks, which route back
 * through the facade into the controller's showPlacement. In test mode, the debug placement's show
 * policy decides between a placement flagged as debug and the bridge's fallback. The controller's
 * refresh, load and server-config hooks likewise defer to the debug placement's state.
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
import com.appodeal.ads.MrecView;

import org.json.JSONObject;

public final class MrecFacade {

    @VisibleForTesting
    public static MrecController mrecController;
    @VisibleForTesting
    public static MrecCallbacks2 mrecCallbacks;
    /**
     * Created eagerly, unlike the other statics, because the MrecCallbacks2 constructor passes it
     * to super and needs it before any getter runs.
     */
    public static final MrecEventHandler bridge = new MrecEventHandler();
    public static DebugMrecPlacement debugMrecPlacement;

    public static DebugMrecPlacement getDebugMrecPlacement() {
        if (debugMrecPlacement == null) {
            debugMrecPlacement = new DebugMrecPlacement();
        }
        return debugMrecPlacement;
    }

    /**
     * The last two flags swap order when passed to showAd, so callers use the facade's order;
     * onAdPreload passes checkPreload true, onAdShowRequested passes both false.
     */
    public static void showMrec(AdParams adParams, int errorCode, boolean postDelay, boolean checkPreload) {
        MrecFacade.getMrecController().showAd(adParams, errorCode, checkPreload, postDelay);
    }

    /**
     * Building the controller also builds the callbacks through getMrecCallbacks, so the first
     * call to any show method creates both singletons.
     */
    public static AdRendererBase<MrecAdObject, AdParams, MrecPlacementParams> getMrecController() {
        if (mrecController == null) {
            mrecController = new MrecController(getMrecCallbacks());
        }
        return mrecController;
    }

    public static void showMrecPlacement(Context context, MrecPlacementParams placement) {
        getMrecController().showPlacement(context, placement);
    }

    public static boolean showDebugMrec(Activity activity, FullscreenAdRequest adRequestParams) {
        return getDebugMrecPlacement().showAd(activity, adRequestParams, getMrecController());
    }

    public static BaseAdController<MrecAdObject, AdParams, ?> getMrecCallbacks() {
        if (mrecCallbacks == null) {
            mrecCallbacks = new MrecCallbacks2();
        }
        return mrecCallbacks;
    }

    @VisibleForTesting
    public static class MrecCallbacks2 extends AdCallbacks {

        public MrecCallbacks2() {
            super(MrecFacade.bridge);
        }

        @Override
        public void onAdLoaded(AdRequestManager adParams, AdObject _ad) {
            AdParams params = (AdParams) adParams;
            MrecAdObject ad = (MrecAdObject) _ad;

            // Outside test mode a finished load triggers nothing here.
            if (!bridge.isTestMode()) return;

            ShowPolicy debugMrecShow = getDebugMrecPlacement().showPolicy;
            // HIDDEN and NEVER_SHOWN both mean the debug placement must not appear, so the
            // bridge's fallback is shown instead; any other policy opens a debug placement.
            if (debugMrecShow == ShowPolicy.HIDDEN || debugMrecShow == ShowPolicy.NEVER_SHOWN) {
                bridge.showFallback(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
            } else {
                MrecPlacementParams placement = new MrecPlacementParams();
                placement.debug = true;
                MrecFacade.showMrecPlacement(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, placement);
            }
        }

        @Override
        public void onAdShowRequested(AdRequestManager o) {
            AdParams adParams = (AdParams) o;
            MrecFacade.showMrec(adParams, 0, false, false);
        }

        @Override
        public void onAdFailed(@Nullable AdRequestManager o) {
            AdParams adParams = (AdParams) o;
            if (adParams != null) {
                // A non-null request that cannot load ends here with no fallback; only a null
                // request, or a loadable one whose debug placement is hidden, reaches the fallback
                // below.
                if (!adParams.canLoad()) return;

                ShowPolicy debugShowPolicy = getDebugMrecPlacement().showPolicy;
                if (debugShowPolicy != ShowPolicy.HIDDEN && debugShowPolicy != ShowPolicy.NEVER_SHOWN) {
                    MrecPlacementParams placement = new MrecPlacementParams();
                    placement.debug = true;
                    MrecFacade.showMrecPlacement(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, placement);
                    return;
                }
            }
            // No request or the debug placement is hidden: fall back
            bridge.showFallback(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
        }

        @Override
        public boolean isAdReady(AdRequestManager o, AdObject _ad) {
            AdParams adParams = (AdParams) o;
            MrecAdObject ad = (MrecAdObject) _ad;
            // In test mode an uncached ad is never ready even when the base check passes; outside
            // test mode only the base check decides.
            return super.isAdReady(adParams, ad) &&
                    !(adParams.isTestMode && !ad.isCached());
        }

        @Override
        public void onAdFinishedLoading(AdRequestManager o, AdObject _ad, boolean newLoad) {
            AdParams params = (AdParams) o;
            MrecAdObject ad = (MrecAdObject) _ad;
            // Marking the request preloaded and notifying happen only when canRetryLoad allows it.
            if (canRetryLoad(params, ad, newLoad)) {
                params.isPreloaded = true;
                notifyLoaded(params, ad);
            }
            // This check is independent of the one above, so it can run after notifyLoaded; it
            // fires for an uncached test-mode ad when the preference for the given type reports
            // disabled.
            if (params.isTestMode && !ad.isCached()
                    && !AdSettingsHolder.AdPreferences.isAdTypeEnabled(Appodeal.q2lgqCjggzYSFMhrBbl0)) {
                FullscreenAdRequest debugParams = new FullscreenAdRequest(bridge.getRequestType(), AdRequestParams2.VIEW, true, false);
                MrecFacade.showDebugMrec(Appodeal.q2lgqCjggzYSFMhrBbl0, debugParams);
            }
        }

        @Override
        public void onAdHidden(AdRequestManager o, AdObject _ad) {
            AdParams adParams = (AdParams) o;
            MrecAdObject ad = (MrecAdObject) _ad;
            // Excluded requests skip the fallback but are still rescheduled below when in test
            // mode.
            if (!adParams.isExcluded && bridge.isTestMode()) {
                AdParams adParams1 = (AdParams) bridge.getCurrentAd();
                if (adParams1 == null || adParams1.canLoad()) {
                    bridge.showFallback(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
                }
            }
            if (bridge.isTestMode()) {
                // The delay comes from the debug placement's getDelay for this controller and ad,
                // unboxed with intValue; the task carries these callbacks and the hidden request.
                HexDigits.schedule(new ShowAdTask(this, adParams),
                        MrecFacade.getDebugMrecPlacement().getDelay(MrecFacade.getMrecController(), ad).intValue());
            }
        }

        @Override
        public boolean canShowAd(AdRequestManager o, AdObject _ad, Object placement) {
            AdParams adParams = (AdParams) o;
            MrecAdObject ad = (MrecAdObject) _ad;
            // A fetchStartTime of zero or less blocks every show regardless of the ad or
            // placement.
            return !adParams.isNetworkError && bridge.fetchStartTime > 0;
        }

        @Override
        public void onAdPreload(AdRequestManager o) {
            AdParams adParams = (AdParams) o;
            MrecFacade.showMrec(adParams, 0, false, true);
        }
    }

    public static class MrecPlacementParams extends PlacementConfigBase<MrecPlacementParams> {

        public MrecPlacementParams() {
            // Every instance starts with these two fixed identifiers; callers set the debug flag
            // afterward when needed.
            super("banner_mrec", "debug_mrec");
        }
    }

    public static class DebugMrecPlacement extends AdPlacementBase<AdParams, MrecAdObject> {

        public DebugMrecPlacement() {
            super("debug_mrec", AdRequestParams2.VIEW);
        }

        @Override
        public void requestShow(@NonNull Activity activity, @NonNull AdRequestParams2 adRequestParams) {
            // The request parameters are not read; each call opens a fresh placement flagged as
            // debug.
            MrecPlacementParams placement = new MrecPlacementParams();
            placement.debug = true;
            MrecFacade.showMrecPlacement(activity, placement);
        }

        @Override
        public boolean isMrecView(View view) {
            return view instanceof MrecView;
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public static class MrecController extends AdRendererBase {

        public MrecController(BaseAdController<MrecAdObject, AdParams, ?> callbacks) {
            super(callbacks, AdType.Mrec, AdFactory.PlacementManager.getDefaultPlacement());
        }

        @Override
        public AdObject createAd(@NonNull AdRequestManager adRequest, @NonNull AdNetwork network, @NonNull AdUnit adUnit) {
            AdParams adParams = (AdParams) adRequest;
            return new MrecAdObject(adParams, network, adUnit);
        }

        @Override
        public AdRequestManager createAdRequest(PlacementConfigBase config) {
            MrecPlacementParams placement = (MrecPlacementParams) config;
            return new AdParams(placement);
        }

        @Override
        public boolean canLoad() {
            // A new load is allowed only while preloading is enabled and no current ad is held.
            return preloadEnabled && getCurrentAd() == null;
        }

        @Override
        public void refreshAd(Activity activity) {
            // Refresh does anything only when ads are enabled and debug mode is on.
            if (!adsEnabled || !debugMode) return;

            AdParams adParams = (AdParams) getCurrentAd();
            // Acts when there is no current ad, or the current one can load and its error log is
            // not suppressed; otherwise the current ad is left alone.
            if (adParams == null || (adParams.canLoad() && !adParams.isErrorLogSuppressed)) {
                ShowPolicy showPolicy = MrecFacade.getDebugMrecPlacement().showPolicy;
                if (showPolicy == ShowPolicy.HIDDEN || showPolicy == ShowPolicy.NEVER_SHOWN) {
                    showFallback(activity);
                } else {
                    MrecPlacementParams placement = new MrecPlacementParams();
                    placement.debug = true;
                    MrecFacade.showMrecPlacement(activity, placement);
                }
            }
        }

        @Override
        public void loadAd(Context context) {
            MrecPlacementParams placement;
            // A non-null instance on the debug placement is what makes the loaded placement a
            // debug one; both branches end in the same showPlacement call.
            if (getDebugMrecPlacement().instance != null) {
                placement = new MrecPlacementParams();
                placement.debug = true;
            } else {
                placement = new MrecPlacementParams();
            }
            MrecFacade.showMrecPlacement(context, placement);
        }

        @Override
        public void applyServerConfig(JSONObject adTypeConfig) {
            // The whole ad-type config goes to the debug placement, so its show policy and delays
            // can follow server settings.
            MrecFacade.getDebugMrecPlacement().applyConfig(adTypeConfig);
        }

        @Override
        public String getDisabledMessage() {
            return "mrec_disabled";
        }
    }
}
