/*
 * Connects rewarded-video ads to a generic ad renderer through lazily created static singletons: a
 * TypedAdRequest manager for showing, a RewardedVideoController for loading, and a
 * RewardedVideoCallbacks2 for lifecycle events. Shows go through the manager, with the controller
 * passed along, and loads go through the controller. The controller holds the type-specific hooks:
 * it builds RewardedVideoEvent requests, reads max_duration from config and decides whether a
 * network response triggers a reload. The callbacks share one event handler and keep the network's
 * rewarded-showing flag in step with show and close events. The flag is read by isAdShowing and
 * handleResponse, and cached JSON is dropped when the ad that owns it is cleared.
 */
package ad.renderer.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;

import org.json.JSONObject;

import ads.placement.PlacementManager;

public final class RewardedVideoAds {
    /**
     * A single handler instance, passed to every RewardedVideoCallbacks2 constructor, so all
     * callback objects share its state.
     */
    public static final RewardedVideoEventHandler sharedState = new RewardedVideoEventHandler();
    /**
     * Defaults to 90 s; parseConfig overwrites it whenever the config contains "max_duration".
     */
    public static int maxDurationMs = 90000;

    /**
     * Created lazily, both in showRewardedVideo and in onAdClosed, always with the key
     * "debug_rewarded_video".
     */
    public static TypedAdRequest<RewardedVideoEvent, RewardedVideoAd> manager;

    public static class RewardedVideoType extends PlacementConfigBase<RewardedVideoType> {
        public RewardedVideoType() {
            super("rewarded_video", "debug_rewarded_video");
        }
    }

    /**
     * Creates the manager on first use, and through getController also builds the controller and
     * callbacks, then returns whatever the manager's show reports.
     */
    public static boolean showRewardedVideo(Activity activity, BaseAdRequest req) {
        if (manager == null) {
            manager = new TypedAdRequest<>("debug_rewarded_video");
        }

        return manager.show(activity, req, getController());
    }

    public static void requestLoad(RewardedVideoEvent event, int mediationCount, boolean shouldAdvanceProvider, boolean newRequest) {
        // The last two arguments are passed to load swapped relative to this method's parameters:
        // newRequest comes before shouldAdvanceProvider.
        getController().load(event, mediationCount, newRequest, shouldAdvanceProvider);
    }

    /**
     * Tests may assign this directly; getController only builds a new controller while it is null.
     */
    @VisibleForTesting
    public static RewardedVideoController controller;

    /**
     * Not synchronized; on first call getCallbacks runs before the constructor, so the new
     * controller wraps the instance stored in callbacks.
     */
    public static AdRendererBase<RewardedVideoAd, RewardedVideoEvent, RewardedVideoType> getController() {
        if (controller == null) {
            controller = new RewardedVideoController(getCallbacks());
        }

        return controller;
    }

    @VisibleForTesting
    public static RewardedVideoCallbacks2 callbacks;

    public static BaseAdController<RewardedVideoAd, RewardedVideoEvent, Object> getCallbacks() {
        if (callbacks == null) {
            callbacks = new RewardedVideoCallbacks2();
        }

        return callbacks;
    }

    @VisibleForTesting
    public static class RewardedVideoController extends AdRendererBase {
        @Override
        public AdRequestManager createRequest(PlacementConfigBase config) {
            // The config must be a RewardedVideoType, otherwise the cast throws
            // ClassCastException.
            RewardedVideoType rewardedVideoType = (RewardedVideoType)config;
            return new RewardedVideoEvent(rewardedVideoType);
        }

        @Override
        public boolean isAdShowing(AdRequestManager adRequest, int position) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequest;
            // Requires exactly one cached entry whose JSON is the same object (reference equality)
            // as the entry at position; with a cached count of 2 this returns false at once.
            if(event.getCachedCount() == 1 && event.cachedJson != null && event.cachedJson == event.getCachedJson(position)) {
                String network = event.cachedJson.optString("status");
                // The "status" value is looked up as a network name; optString gives "" when the
                // key is absent, and that is treated like an empty status.
                if (!TextUtils.isEmpty(network)) {
                    AdNetwork serviceNetwork = adCallbacks.findNetwork(network);
                    return serviceNetwork != null && serviceNetwork.isRewardedShowing();
                }
            }

            return false;
        }

        @Override
        public String getAdSubType() {
            return null;
        }

        @Override
        public void parseConfig(JSONObject jsonObject) {
            // An absent key keeps the previous value, while a present but non-integer value sets
            // the duration to 0.
            if (jsonObject.has("max_duration")) {
                maxDurationMs = jsonObject.optInt("max_duration", 0);
            }
        }

        @Override
        public void fetchAd(Context context) {
            // Builds a fresh config on each call and loads through the shared controller from
            // getController, not necessarily through this instance.
            RewardedVideoType rewardedVideoType = new RewardedVideoType();
            RewardedVideoAds.getController().loadAd(context, rewardedVideoType);
        }

        @Override
        public boolean handleResponse(AdNetwork network, JSONObject jsonObject, String encryptedId, boolean isRequestError) {
            // Acts only on a successful response from a network that is currently showing a
            // rewarded ad, and only while more than one request is queued; otherwise the response
            // is left unhandled.
            if (!isRequestError && network != null && network.isRewardedShowing() && adRequests.size() > 1) {
                RewardedVideoEvent currentEvent = (RewardedVideoEvent)activeRequest;
                RewardedVideoEvent nextEvent = (RewardedVideoEvent)getCurrentRequest();

                if (currentEvent != null && nextEvent != null && nextEvent.currentAd != null) {
                    // encryptedId must be non-null here, or equals throws.
                    if (encryptedId.equals(nextEvent.currentAd.getId())) {
                        currentEvent.cachedJson = jsonObject;
                        if (jsonObject != null) {
                            currentEvent.jsonQueue.add(jsonObject);
                        }
                    }

                    // The reload runs even when the ids differ, and returning true marks the
                    // response as handled.
                    RewardedVideoAds.requestLoad(currentEvent, 0, false, false);
                    return true;
                }
            }

            return false;
        }

        @Override
        public AdObject createAd(@NonNull AdRequestManager adRequest, @NonNull AdNetwork adNetwork, @NonNull AdRequestParams requestParams) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequest;
            return new RewardedVideoAd(event, adNetwork, requestParams);
        }

        @Override
        public void tryShow(Activity activity) {
            // Shows only when both flags are set and no loaded request exists or the loaded one
            // has expired.
            if (autoLoadEnabled && autoShow) {
                RewardedVideoEvent event = (RewardedVideoEvent)getLoadedRequest();
                if (event == null || event.isExpired()) {
                    showIfReady(activity);
                }
            }
        }

        public RewardedVideoController(BaseAdController<RewardedVideoAd, RewardedVideoEvent, ?> adController) {
            // Fixes the ad type to Rewarded and uses the default placement.
            super(adController, AdType.Rewarded, PlacementManager.getDefaultPlacement());
        }
    }

    @VisibleForTesting
    public static class RewardedVideoCallbacks2 extends AdCallbacks {
        public RewardedVideoCallbacks2() {
            super(sharedState);
        }

        @Override
        public void onAdLoaded(AdRequestManager adRequestRaw, AdObject baseAdObject) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequestRaw;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;
            if (adController.isTestMode()) {
                adController.showIfReady(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
            }
        }

        @Override
        public void onLoadRequested(AdRequestManager adRequest) {
            // A plain load request: mediation count 0, no provider advance, not a new request.
            RewardedVideoAds.requestLoad((RewardedVideoEvent)adRequest, 0, false, false);
        }

        @Override
        public boolean isResponseMissing(AdRequestManager adRequest) {
            return ((RewardedVideoEvent)adRequest).cachedJson == null;
        }

        @Override
        public boolean isSameResponse(AdRequestManager adRequest, AdObject baseAdObject) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequest;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;
            if (event.cachedJson != null) {
                return ad != null && event.cachedJson.optString("id").equals(ad.getId());
            } else {
                return true;
            }
        }

        @Override
        public void onRequestDone(AdRequestManager adRequestRaw, AdObject baseAdObject, boolean isAdSource) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequestRaw;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;

            // The cache is marked fresh before listeners are notified, so they observe the fresh
            // state.
            if (isLoadComplete(event, ad, isAdSource)) {
                event.isCacheFresh = true;
                notifyLoaded(event, ad);
            }

            // ad is dereferenced without a null check, so baseAdObject must be non-null.
            if (!ad.isShown() && event.isTestMode){
                RewardedVideoAds.showRewardedVideo(Appodeal.q2lgqCjggzYSFMhrBbl0, new BaseAdRequest(adController.getPlacementId()));
            }
        }

        @Override
        public void onAdShowing(AdRequestManager adRequestRaw, AdObject baseAdObject) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequestRaw;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;
            // Pairs with the reset in onAdClosed; isAdShowing and handleResponse read this flag.
            ad.network.setRewardedShowing(true);
            if(!event.isExcluded && adController.isTestMode()) {
                RewardedVideoEvent swapEvent = (RewardedVideoEvent)adController.getLoadedRequest();
                if(swapEvent == null || swapEvent.isExpired()) {
                    adController.showIfReady(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
                }
            }
        }

        @Override
        public boolean canShow(AdRequestManager adRequest, AdObject baseAdObject) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequest;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;
            // Test-mode events can never be shown; otherwise at least one of the cached-JSON
            // match, precache, shown or preload checks must hold, and only then is the base
            // canShow evaluated.
            return (!event.isTestMode && (event.getCachedJson(0) == event.cachedJson || ad.isPrecache() || ad.isShown() || ((AdRendererBase)super.adController).canPreload(adRequest, ad))) && super.canShow(adRequest, ad);
        }

        @Override
        public void onAdCleared(AdRequestManager adRequest, AdObject baseAdObject) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequest;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;
            super.onAdCleared(event, ad);
            // Clears the JSON only when the cleared ad holds the very same object (reference
            // equality), and only after the base class has run.
            if (event.cachedJson == ad.getJsonData()) {
                event.clearJson(null);
            }
        }

        @Override
        public boolean shouldSkip(AdRequestManager adRequest, AdObject baseAdObject, Object adObject) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequest;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;
            return false;
        }

        @Override
        public void onRequestRetry(AdRequestManager adRequest) {
            // Differs from onLoadRequested only in passing newRequest as true.
            RewardedVideoAds.requestLoad((RewardedVideoEvent)adRequest, 0, false, true);
        }

        @Override
        public boolean shouldPreload() {
            return true;
        }

        @Override
        public void onLoadFailed(@Nullable AdRequestManager adRequest, @Nullable AdObject baseAdObject, @Nullable LoadingError loadingError) {
            RewardedVideoEvent event = (RewardedVideoEvent)adRequest;
            RewardedVideoAd ad = (RewardedVideoAd)baseAdObject;
            Appodeal.hF4falvpd10c();
            AdStateNotifier.notifyStateChanged();
        }

        @Override
        public void onAdClosed(AdRequestManager adRequest, AdObject baseAdObject) {
            // Steps run in order: reset the manager, notify listeners, clear the fetching marker,
            // drop the network's showing flag, then finish the request.
            RewardedVideoEvent event = (RewardedVideoEvent) adRequest;
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) baseAdObject;
            if (RewardedVideoAds.manager == null) {
                RewardedVideoAds.manager = new TypedAdRequest<>("debug_rewarded_video");
            }
            RewardedVideoAds.manager.clear();
            AdStateNotifier.notifyStateChanged();
            adController.isFetching = null;
            rewardedVideoAd.network.setRewardedShowing(false);
            finishRequest(event);
        }
    }
}
