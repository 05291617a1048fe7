/*
 * Drives one ad type through its lifecycle: load results (handleLoaded, handleNoFill,
 * handleLoadFailed, handleFatalError), display events (handleImpression, handleClick,
 * handleFinish, handleClose) and expiry (handleExpired). Each handler first checks a flag on the
 * request so repeated events are ignored. It then updates request and ad state, logs through the
 * renderer, reports to EventsTracker and the optional AdCallbackDispatcher, and sends a tracking
 * request built with AdRequest2. Subclasses react through the abstract hooks and through tasks
 * posted with HexDigits. The renderer field holds the shared state (current and shown request,
 * retry delay and factors) and must be assigned before any handler runs, because the constructor
 * sets only loadListener; failures reach scheduleRetry, which calls loadNextAd after a growing
 * delay.
 */
package ad.renderer.video;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealRequestCallbacks;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedAd;
import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener;
import com.appodeal.ads.utils.EventsTracker;
import com.appodeal.ads.utils.Log;

import java.util.Arrays;

import org.json.JSONObject;

import ad.core.requests.RequestSender;
import ads.placement.AdInitParams;
import ad.renderer.video.support.AdCache;
import ad.renderer.video.AdSettingsHolder;
import ad.renderer.video.support.FinishTracker;
import ad.renderer.video.support.ImpressionStats;

/**
 * Type parameters tie the controller to one ad object type, the request manager that holds those
 * objects, and an extra reference passed through the click, impression and finish paths to the
 * hooks and getCallbacks.
 */
public abstract class BaseAdController<AdObjectType extends AdObject, AdRequestType extends AdRequestManager<AdObjectType>, ReferenceObjectType> {
    /**
     * Receives load successes and failures. notifyLoaded and notifyLoadError call it from
     * runnables passed to HexDigits.post, not directly from inside a handler.
     */
    @NonNull
    public AdEventListener<AdRequestType, AdObjectType, ReferenceObjectType> loadListener;
    /**
     * The constructor does not set this field, and every handler dereferences it, so it must be
     * assigned before the first event. It supplies the current and shown requests, the request
     * list, the retry delay and factors, logging and init params.
     */
    @NonNull
    public AdRendererBase<AdObjectType, AdRequestType, ?> renderer;

    /**
     * Used by onAdReady. It returns true only if the request has not been marked preloaded yet,
     * and for a precache load only when renderer.retryOnCancel is set. For example, isPreloaded
     * false, precache true and retryOnCancel false gives false, so no load is reported.
     */
    public boolean canRetryLoad(AdRequestType request, AdObjectType adObject, boolean precache) {
        return !request.isPreloaded && (!precache || renderer.retryOnCancel);
    }

    /**
     * Goes by request.isPaused, which handleClick sets on the first click. A second click on the
     * same request is therefore treated as a repeat: it is reported to the track listener as an
     * error and nothing else is tracked.
     */
    public boolean isClicked(AdRequestType request, AdObjectType ad, ReferenceObjectType ref) {
        return request.isPaused;
    }

    /**
     * True when the request holds a ready precache ad. handleLoadFailed then waits 30000 ms before
     * retrying instead of using renderer.retryDelay.
     */
    public boolean shouldDelayRetry(AdRequestType request, AdObjectType ad) {
        return request.isReady;
    }

    /**
     * handleImpression skips the request when this returns true. By default that means
     * request.shown is already set, so an impression counts once per request.
     */
    public boolean isShown(AdRequestType request, AdObjectType ad, ReferenceObjectType ref) {
        return request.shown;
    }

    /**
     * The argument is not read. Loading starts when the renderer has no requests at all, or when
     * its next request exists and reports canLoad. Because of short-circuiting, getNextRequest is
     * not called when the list is empty.
     */
    public void loadNextAd(@Nullable AdRequestType request) {
        AdRequestType adRequestObject;
        if (renderer.requests.isEmpty() || ((adRequestObject = renderer.getNextRequest()) != null && adRequestObject.canLoad())) {
            renderer.startLoading(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
        }
    }

    /**
     * Processes a click and swallows every exception, so a click never throws to the caller.
     */
    public void handleClick(AdRequestType request, AdObjectType ad, @Nullable ReferenceObjectType ref, @Nullable UnifiedAdCallbackClickTrackListener listener) {
        try {
            // A click that arrives before any impression records the impression first, so tracking
            // always sees the impression before the click.
            if (isNotShown(request, ad, ref)) {
                handleImpression(request, ad, ref);
            }
            // Subclasses decide whether a click also counts as finishing the ad, for example for
            // ad types that complete on click.
            if (isClickTrackable(request, ad, ref)) {
                handleFinish(request, ad, ref);
            }
            // A repeated click stops here. The track listener, if given, receives onTrackError so
            // its caller is not left waiting.
            if (isClicked(request, ad, ref)) {
                if (listener != null) {
                    listener.onTrackError();
                    return;
                }
                return;
            }
            // Sets the flag that isClicked reads, which makes later clicks on this request
            // repeats, and stamps expireTime with the click time.
            request.isPaused = true;
            request.expireTime = System.currentTimeMillis();
            AdCallbackDispatcher callbackDispatcher = Appodeal.PnZgpnWSYtrQiV3OBDB4i5i9WS35C;
            if (callbackDispatcher != null) {
                int notifyType = this.renderer.adType.getNotifyType();
                String adId = ad.adId;
                AppodealRequestCallbacks requestCallbacks = callbackDispatcher.requestCallbacks;
                if (requestCallbacks != null) {
                    requestCallbacks.onClick(notifyType, adId);
                }
            }
            this.renderer.logEvent("Clicked", ad, null);
            Context context = Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh;
            if (ad.exchangeAd != null) {
                ad.exchangeAd.trackClick();
            }
            AdSettingsHolder.ClickCallbackHolder clickCallbackHolder = ad.clickCallback;
            if (clickCallbackHolder != null) {
                try {
                    clickCallbackHolder.callback.notifyClick(context);
                } catch (Exception e) {
                    Log.log(e);
                }
            }
            if (ad.unifiedAd != null) {
                UnifiedAd unifiedAd = ad.unifiedAd;
                unifiedAd.onClicked();
            }
            // Keeps the time of the first click only. Later clicks cannot reach this point,
            // because of the isClicked check above.
            if (ad.clickTime == 0) {
                ad.clickTime = System.currentTimeMillis();
            }
            EventsTracker.get().x9Rzccd8yJeYwY8uJCNrDbNh(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, this.renderer.adType, ad, EventsTracker.EventType.Click);
            // Builds a "click" tracking request carrying ad stats for the request's ad type, the
            // renderer's init params as placement, and the price floor.
            AdRequest2 adRequest = AdRequest2.create(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, "click", request);
            adRequest.setAd(ad);
            AdRequest2.ParamFiller[] paramFillers = {new AdRequest2.AdStatsParamsProvider(request.getAdType())};
            adRequest.paramProviders.addAll(Arrays.asList(paramFillers));
            adRequest.requestOptions.setEmptyResponseAllowed(true);
            AdRequest2 clickRequest = adRequest.addPlacement(getCallbacks(request, ad, ref));
            clickRequest.addPriceFloor(this.renderer);
            // The server outcome of the click request reaches the caller's listener through
            // ClickTrackCallback, which handles a null listener.
            clickRequest.listener = new ClickTrackCallback(listener);
            clickRequest.execute();
            notifyClicked(request, ad, ref);
            // Subclass-side click handling is posted as a task after the tracking request is sent,
            // rather than run inside this method.
            HexDigits.post(new ClickFollowUpTask(this, request, ad, ref));
        } catch (Exception e2) {
            Log.log(e2);
        }
    }

    /**
     * Handles a failed ad load. It ignores null requests, requests whose error logging is
     * suppressed, and requests that have already been shown.
     */
    public void handleLoadFailed(@Nullable AdRequestType request, @Nullable AdObjectType ad, @Nullable AdRequestParams params, @NonNull LoadingError loadingError) {
        try {
            if (!(request == null || request.isErrorLogSuppressed || request.shown)) {
                boolean isExcluded = request.isExcluded;
                // Removes the ad from sortedAds, the ads of this request still being loaded. The
                // emptiness checks below depend on this removal having happened first.
                if (request.sortedAds.contains(ad)) {
                    request.sortedAds.remove(ad);
                }
                // Only an ad still in Wait status is processed. A duplicate failure, or a failure
                // arriving after a load, leaves the method here without destroying the ad.
                if (ad != null && ad.loadStatus != AdObject.LoadStatus.Wait) {
                    return;
                }
                this.renderer.logEvent("Load Failed", ad, loadingError);
                EventsTracker.get().x9Rzccd8yJeYwY8uJCNrDbNh(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, this.renderer.adType, ad, EventsTracker.EventType.FailedToLoad);
                if (ad != null) {
                    ad.loadStatus = AdObject.LoadStatus.FailedToLoad;
                    AdCallbackDispatcher callbackDispatcher = Appodeal.PnZgpnWSYtrQiV3OBDB4i5i9WS35C;
                    if (callbackDispatcher != null) {
                        callbackDispatcher.notifyLoaded(this.renderer.adType.getNotifyType(), ad.adId, false, loadingError.getCode());
                    }
                    ad.setError(loadingError);
                }
                if (params != null) {
                    // Stamps the request params with the failure result and time. A null error is
                    // recorded as RequestResult.Exception.
                    params.setResult(loadingError != null ? loadingError.getRequestResult() : RequestResult.Exception);
                    params.setTime(System.currentTimeMillis());
                }
                AdRendererBase<AdObjectType, AdRequestType, ?> adRendererBase = this.renderer;
                // A failure on a request that is no longer the current one only finishes that request
                if (adRendererBase.currentRequest == null || adRendererBase.currentRequest != request) {
                    request.attach(adRendererBase, false, false);
                    trySendRequest(request, ad);
                    return;
                }
                // Other ads of this request are still loading, so the request stays open. A
                // synchronous ad triggers the next step only while JSON entries remain queued; for
                // example, jsonQueue size 1 and retryJsonList size 0 calls prepareNextRequest.
                if (!request.sortedAds.isEmpty()) {
                    if (ad != null && !ad.isAsync()) {
                        int size = request.jsonQueue.size();
                        if (request.retryJsonList.size() + size > 0) {
                            this.renderer.prepareNextRequest(request, 0, ad.isPrecache(), request.isExcluded);
                        }
                    }
                    return;
                }
                int retryDelay;
                // For a precache ad the method does nothing when the request is excluded.
                // Otherwise it tries the retry list, then the cached ads, and only then reports
                // the error, finishes the request and schedules a retry with renderer.retryDelay.
                if (ad != null && ad.isPrecache()) {
                    if (!isExcluded) {
                        if (!request.retryJsonList.isEmpty()) {
                            prepareRequest(request);
                        } else if (request.hasCachedAds()) {
                            loadAd(request);
                        } else {
                            onAdError(request, ad, loadingError);
                            notifyLoadError(request, ad, loadingError);
                            trySendRequest(request, ad);
                            request.attach(this.renderer, false, false);
                            retryDelay = this.renderer.retryDelay;
                            scheduleRetry(retryDelay);
                        }
                    }
                } else if (request.hasCachedAds()) {
                    if (!isExcluded) {
                        loadAd(request);
                    } else {
                        onAdError(request, ad, loadingError);
                        notifyLoadError(request, ad, loadingError);
                    }
                } else {
                    // Nothing is left to load, so the request is finished. If a current ad was
                    // stored earlier, the request is reported as loaded instead of failed.
                    request.attach(this.renderer, false, false);
                    if (shouldTrackShow(request, ad)) {
                        trySendRequest(request, ad);
                    }
                    AdObject currentAd = request.currentAd;
                    if (currentAd != null) {
                        notifyLoaded(request, (AdObjectType) currentAd);
                    } else {
                        onAdError(request, ad, loadingError);
                        notifyLoadError(request, ad, loadingError);
                        if (!isExcluded) {
                            // The retry waits 30000 ms while a precache ad is ready, and
                            // renderer.retryDelay otherwise. It is skipped for excluded requests.
                            if (shouldDelayRetry(request, ad)) {
                                retryDelay = 30000;
                            } else {
                                AdRendererBase<AdObjectType, AdRequestType, ?> adRendererBase2 = this.renderer;
                                retryDelay = adRendererBase2.retryDelay;
                            }
                            scheduleRetry(retryDelay);
                        }
                    }
                }
                // The failed ad is destroyed on each path that reaches this point. The early
                // returns above leave it alive.
                if (ad != null) {
                    ad.destroy();
                }
            }
        } catch (Exception e) {
            // Any exception during failure handling is turned into an InternalError through
            // handleFatalError, which also schedules a retry.
            Log.log(e);
            handleFatalError(request, ad, null, LoadingError.InternalError);
        }
    }

    /**
     * Overrides must call super, which runs the shared Appodeal step.
     */
    @CallSuper
    public void onAdError(AdRequestType request, AdObjectType ad, LoadingError error) {
        Appodeal.hF4falvpd10c();
    }

    /**
     * True once storeAd has stored a non-bid ad: isLoading is set for non-precache ads and isReady
     * for precache ads. handleImpression clears both flags. trySendRequest passes this value to
     * notifyReady.
     */
    public boolean isReadyToShow(AdRequestType request, AdObjectType adObject) {
        return request.isLoading || request.isReady;
    }

    /**
     * handleFinish sets request.isNetworkError, so this check makes finishing run at most once per
     * request.
     */
    public boolean isFinished(AdRequestType request, AdObjectType ad, ReferenceObjectType ref) {
        return request.isNetworkError;
    }

    /**
     * Moves the request's cachedJson to the front of jsonQueue by dropping the last entry and
     * inserting cachedJson at index 0. The queue must hold at least one entry when cachedJson is
     * set.
     */
    public void reorderByEcpm(AdRequestType request) {
        AdRequestType adRequest = renderer.getRequestFor(request);
        if (adRequest != null && adRequest.cachedJson != null) {
            JSONObject cachedJson = adRequest.cachedJson;
            adRequest.jsonQueue.remove(adRequest.jsonQueue.size() - 1);
            adRequest.jsonQueue.add(0, cachedJson);
            double ecpm = adRequest.cachedJson.optDouble("ecpm", 0.0d);
            // Reloads when the cached ecpm beats the current floor and either exactly one ad is
            // cached or a non-precache ad is stored. For example, minPrice 1.5, ecpm 2.0 and a
            // cached count of 1 calls loadAd.
            if (adRequest.minPrice < ecpm && (adRequest.getCachedCount() == 1 || adRequest.isLoading)) {
                loadAd(adRequest);
            } else if (adRequest.isLoading && !adRequest.isCacheFresh()) {
                trySendRequest(adRequest, adRequest.currentAd);
            }
        }
    }

    /**
     * Overrides must call super. Setting isPreloaded makes canRetryLoad false afterwards, so the
     * load is reported once per request.
     */
    @CallSuper
    public void onAdReady(AdRequestType request, AdObjectType adObject, boolean precaching) {
        if (canRetryLoad(request, adObject, precaching)) {
            request.isPreloaded = true;
            notifyLoaded(request, adObject);
        }
    }

    /**
     * Acts only on the renderer's current request, and only while that request is still in the
     * renderer's list.
     */
    public void handleExpired(AdRequestType request, AdObjectType adObject) {
        AdRendererBase adRendererBase = this.renderer;
        boolean handled = false;
        if (adRendererBase.currentRequest == null || adRendererBase.currentRequest != request) {
            return;
        }
        if (adRendererBase.requests.indexOf(request) < 0) {
            return;
        }
        this.renderer.logEvent("Expired", adObject, null);
        EventsTracker.get().x9Rzccd8yJeYwY8uJCNrDbNh(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, this.renderer.adType, adObject, EventsTracker.EventType.Expired);
        // isCacheEnabled returns true in this class, so the branch after this block runs only when
        // a subclass overrides it.
        if (isCacheEnabled()) {
            // An expired bid is only removed from adsById and destroyed. The request and its
            // current ad stay as they are.
            if (adObject.isBidding()) {
                AdCache.cancelExpiry(adObject);
                request.removeAdsById(adObject.getId());
                adObject.destroy();
                return;
            }
            // A non-bid ad matters only if it is the request's current ad. In that case every
            // cached expiry is cancelled and the whole request is reset before the ad is destroyed
            // in a posted task.
            if (request.currentAd != null && request.currentAd == adObject) {
                handled = true;
            }
            if (!handled) {
                return;
            }
            AdCache.cancelExpiry(adObject);
            AdCache.cancelAll(request.adsById.values());
            request.clearCurrentAd();
            request.clearAllAds();
            request.resetFlags();
            onShowPrepared(request, adObject);
            HexDigits.post(new DestroyTask(this, request, adObject));
            return;
        }
        // Path used when caching is disabled: only the expired ad and the current ad are dropped,
        // and the other cached ads are kept.
        if (adObject != null) {
            AdCache.cancelExpiry(adObject);
            request.removeAdsById(adObject.getId());
        }
        request.clearCurrentAd();
        request.resetFlags();
        onShowPrepared(request, adObject);
        HexDigits.post(new DestroyTask(this, request, adObject));
    }

    /**
     * Synchronized, so concurrent impressions for one request cannot both pass the shown check.
     */
    public synchronized void handleImpression(AdRequestType request, AdObjectType ad, @Nullable ReferenceObjectType ref) {
        try {
            if (!(request == null || isShown(request, ad, ref))) {
                request.shown = true;
                // Marks the request shown first, so a reentrant or later call stops at isShown.
                // loadStartTime is reset to the impression time.
                request.loadStartTime = System.currentTimeMillis();
                request.attach(this.renderer, false, true);
                // trySendRequest sets isResetRequested, so a request finished earlier is not sent
                // twice.
                if (!request.isResetRequested) {
                    trySendRequest(request, ad);
                }
                // A shown ad is taken out of AdCache expiry, so handleExpired is not triggered for
                // it later.
                AdCache.cancelExpiry(ad);
                ImpressionStats.recordImpression(this.renderer.adType);
                AdCallbackDispatcher callbackDispatcher = Appodeal.PnZgpnWSYtrQiV3OBDB4i5i9WS35C;
                if (callbackDispatcher != null) {
                    int notifyType = this.renderer.adType.getNotifyType();
                    String adId = ad.adId;
                    AppodealRequestCallbacks requestCallbacks = callbackDispatcher.requestCallbacks;
                    if (requestCallbacks != null) {
                        requestCallbacks.onImpression(notifyType, adId);
                    }
                }
                this.renderer.logEvent("Shown", ad, null);
                // Clearing both flags makes isReadyToShow false once the ad has been shown.
                request.isLoading = false;
                request.isReady = false;
                request.markShown(ad);
                // Off by default. Subclasses can expire the ad as soon as it is shown.
                if (shouldExpireOnShow()) {
                    ad.expire();
                }
                ad.setPlacement(this.renderer.getInitParams().placement);
                EventsTracker.get().x9Rzccd8yJeYwY8uJCNrDbNh(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, this.renderer.adType, ad, EventsTracker.EventType.Impression);
                // Sends the show tracking request with placement and price floor, then notifies
                // the subclass and posts the callback task.
                AdRequest2 adRequest = AdRequest2.createShow(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, request, ad).addPlacement(getCallbacks(request, ad, ref));
                adRequest.addPriceFloor(this.renderer);
                adRequest.execute();
                notifyImpression(request, ad, ref);
                HexDigits.post(new AdCallbackTask(this, request, ad, ref));
                onRequestStarted(request);
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * The stored ad's ecpm becomes the request's floor, which reorderByEcpm compares new cached
     * bids against.
     */
    public void updateEcpm(AdRequestType request, AdObjectType ad) {
        request.minPrice = ad.getEcpm();
    }

    public boolean isNotShown(AdRequestType request, AdObjectType ad, ReferenceObjectType ref) {
        return !request.shown;
    }

    /**
     * Handles a successful load. The request must exist, have error logging enabled, be unshown
     * and not yet finished; otherwise the ad is destroyed at the end.
     */
    public void handleLoaded(AdRequestType request, AdObjectType ad) {
        try {
            if (request != null && !request.isErrorLogSuppressed && !request.shown && !request.isResetRequested) {
                boolean loadStarted = false;
                // A load for the request that is currently being shown is not processed, and that
                // ad is destroyed.
                if (this.renderer.shownRequest == null || this.renderer.shownRequest != request) {
                    // A success arriving after the ad was already marked failed is dropped, and
                    // the ad is destroyed.
                    if (ad.loadStatus == AdObject.LoadStatus.FailedToLoad) {
                        ad.destroy();
                        return;
                    }
                    if (request.sortedAds.contains(ad)) {
                        request.sortedAds.remove(ad);
                    }
                    ad.loadStatus = AdObject.LoadStatus.Loaded;
                    this.renderer.logEvent("Loaded", ad, null);
                    AdCallbackDispatcher callbackDispatcher = Appodeal.PnZgpnWSYtrQiV3OBDB4i5i9WS35C;
                    if (callbackDispatcher != null) {
                        callbackDispatcher.notifyLoaded(this.renderer.adType.getNotifyType(), ad.adId, true, 0);
                    }
                    if (ad.exchangeAd != null) {
                        ad.exchangeAd.trackFill();
                    }
                    if (ad.unifiedAd != null) {
                        UnifiedAd unifiedAd = ad.unifiedAd;
                        unifiedAd.onLoaded();
                    }
                    if (request.isValidAd(ad)) {
                        ad.requestParams.setResult(RequestResult.Successful);
                        ad.requestParams.setTime(System.currentTimeMillis());
                    }
                    // The request picks which ad to consider, either this ad or one it holds,
                    // before it is compared with the current ad.
                    AdObject pickedAd = request.pickAd(ad);
                    AdObject currentAd;
                    // Keep the current ad unless the picked one is a bid or pays more
                    if (pickedAd.isBidding() || (currentAd = request.currentAd) == null
                            || currentAd == ad || currentAd.getEcpm() < pickedAd.getEcpm()) {
                        updateEcpm(request, (AdObjectType) pickedAd);
                        storeAd(request, (AdObjectType) pickedAd);
                    }
                    boolean isCurrentRequest = this.renderer.currentRequest != null && this.renderer.currentRequest == request;
                    // While more cached ads remain and this one may be precached, loading
                    // continues. loadStarted then stops the request from being finished below.
                    if (!request.isExcluded && request.hasCachedAds() && canPrecache(request, ad)) {
                        loadAd(request);
                        loadStarted = true;
                    }
                    // Finishes the request when nothing else is loading and no ads remain, or at
                    // once when this is not the renderer's current request.
                    if ((!loadStarted && request.sortedAds.isEmpty() && isPrecacheAllowed(request)) || !isCurrentRequest) {
                        trySendRequest(request, ad);
                    }
                    // For the current request, an ad with a positive expiry time is registered
                    // with AdCache. Removing the old entry first keeps one entry per ad.
                    if (isCurrentRequest) {
                        AdCache.AdExpiredListener<AdObjectType> expiredListener = new AdCache.AdExpiredListener<AdObjectType>() {};
                        Handler handler = AdCache.handler;
                        if (ad.getExpTime() > 0L) {
                            AdCache.removeEntry(ad);
                            AdCache.entries.put(ad, new AdCache.ExpiryEntry(ad, expiredListener));
                            AdCache.scheduleExpiry(ad);
                        }
                        // Non-bid ads report readiness and reset retryDelay to 5000 ms, so the
                        // backoff after the next failure starts from 5 seconds.
                        if (!ad.isBidding()) {
                            onAdReady(request, ad, loadStarted);
                            this.renderer.retryDelay = 5000;
                            return;
                        }
                    }
                    // Bid ads and ads of non-current requests return here without being destroyed,
                    // because storeAd may have kept them.
                    return;
                }
            }
            // Reached when the guard above fails or the request is the one being shown.
            ad.destroy();
        } catch (Exception e) {
            Log.log(e);
            handleFatalError(request, ad, null, LoadingError.InternalError);
        }
    }

    /**
     * Reports a no-fill through handleLoadFailed, using the ad's own request params when there is
     * an ad and NoFill when no error is given.
     */
    public void handleNoFill(@Nullable AdRequestType request, @Nullable AdObjectType ad, @Nullable LoadingError error) {
        AdRequestParams params;
        if (ad != null) {
            params = ad.requestParams;
        } else {
            params = null;
        }
        if (error == null) {
            error = LoadingError.NoFill;
        }
        handleLoadFailed(request, ad, params, error);
    }

    /**
     * handleLoadFailed finishes an exhausted request through trySendRequest only while this
     * returns true.
     */
    public boolean shouldTrackShow(AdRequestType request, AdObjectType adObject) {
        return true;
    }

    /**
     * Finishes without a reference object, so hooks receive null for it.
     */
    public void finishAd(AdRequestType request, AdObjectType ad) {
        handleFinish(request, ad, null);
    }

    /**
     * Runs at most once per request, because isNetworkError, read by isFinished, is set first.
     * cacheTimestamp records the finish time.
     */
    public void handleFinish(AdRequestType request, AdObjectType ad, @Nullable ReferenceObjectType ref) {
        try {
            if (!isFinished(request, ad, ref)) {
                request.isNetworkError = true;
                request.cacheTimestamp = System.currentTimeMillis();
                FinishTracker.recordFinish(ad);
                if (ad.exchangeAd != null) {
                    ad.exchangeAd.trackFinish();
                }
                if (ad.unifiedAd != null) {
                    UnifiedAd unifiedAd = ad.unifiedAd;
                    unifiedAd.onFinished();
                }
                // Keeps the time of the first finish. The ad's own finishTime guards against
                // resets of the request flag.
                if (ad.finishTime == 0) {
                    ad.finishTime = System.currentTimeMillis();
                }
                this.renderer.logEvent("Finished", ad, null);
                EventsTracker.get().x9Rzccd8yJeYwY8uJCNrDbNh(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, this.renderer.adType, ad, EventsTracker.EventType.Finish);
                // Sends the finish tracking request, then calls onFinish and posts FinishTask for
                // the subclass.
                AdRequest2 adRequest = AdRequest2.createFinish(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, request, ad).addPlacement(getCallbacks(request, ad, ref));
                adRequest.addPriceFloor(this.renderer);
                adRequest.execute();
                onFinish(request, ad, ref);
                HexDigits.post(new FinishTask(this, request, ad, ref));
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Hook called at the end of a successful impression. It does nothing by default.
     */
    public void onRequestStarted(AdRequestType request) {
    }

    /**
     * A non-bid ad becomes the request's current ad. The previous current ad is destroyed unless
     * it is the same ad or a bid.
     */
    public void storeAd(AdRequestType request, AdObjectType ad) {
        if (!ad.isBidding()) {
            if (ad.isPrecache()) {
                request.isReady = true;
            } else {
                request.isLoading = true;
            }
            // The outgoing current ad's expiry is cancelled before it is replaced, so it cannot
            // expire after being dropped.
            AdCache.cancelExpiry(request.currentAd);
            if (!(request.currentAd == null || request.currentAd == ad || request.currentAd.isBidding())) {
                request.currentAd.destroy();
            }
            request.currentAd = ad;
            // A request that is not current is attached with the last flag set. The current
            // request is attached only for non-precache ads or in test mode.
            if (this.renderer.currentRequest == null || this.renderer.currentRequest != request) {
                request.attach(this.renderer, false, true);
            } else if (!ad.isPrecache() || request.isTestMode) {
                request.attach(this.renderer, false, request.isTestMode);
            }
        } else {
            try {
                // Keep the highest-paying bid for each placement
                for (int i = 0; i < ad.placements.size(); i++) {
                    String id = ad.placements.get(i);
                    AdObject oldAd = request.adsById.get(id);
                    if (oldAd == null || ad.getEcpm() > oldAd.getEcpm()) {
                        request.adsById.put(id, ad);
                    }
                }
            } catch (Exception e) {
                Log.log(e);
            }
            // The bid is no longer pending. trySendRequest checks pendingAds to decide whether the
            // request can be finished.
            request.pendingAds.remove(ad);
        }
    }

    /**
     * Final, so every fatal path logs, resets the request, sets the ad error, calls onLoadError
     * and schedules a retry the same way. A null error becomes InternalError.
     */
    public final void handleFatalError(@Nullable AdRequestType request, @Nullable AdObjectType ad, @Nullable ReferenceObjectType ref, @Nullable LoadingError loadingError) {
        try {
            LoadingError error;
            if (loadingError == null) {
                error = LoadingError.InternalError;
            } else {
                error = loadingError;
            }
            this.renderer.logEvent("Load Failed (soft)", ad, error);
            EventsTracker.get().x9Rzccd8yJeYwY8uJCNrDbNh(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh, this.renderer.adType, ad, EventsTracker.EventType.InternalError);
            if (request != null) {
                // Clears both readiness flags so isReadyToShow reports false after the failure.
                request.attach(this.renderer, false, false);
                request.isLoading = false;
                request.isReady = false;
            }
            if (ad != null) {
                ad.setError(error);
            }
            onLoadError(request, ad, error);
            scheduleRetry(this.renderer.retryDelay);
            // A ShowFailed error goes to the subclass through a posted CallbackRunnable. Every
            // other error goes to loadListener.onAdLoadFailed.
            if (error == LoadingError.ShowFailed) {
                HexDigits.post(new CallbackRunnable(this, request, ad, ref, error));
            } else {
                notifyLoadError(request, ad, error);
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Overrides must call super, which runs the shared Appodeal step.
     */
    @CallSuper
    public void onLoadError(@Nullable AdRequestType request, @Nullable AdObjectType adObject, @Nullable LoadingError loadingError) {
        Appodeal.hF4falvpd10c();
    }

    /**
     * Runs at most once per request, because isSkipped is set first.
     */
    public void handleClose(AdRequestType request, AdObjectType ad) {
        try {
            if (!(request == null || request.isSkipped)) {
                request.isSkipped = true;
                if (ad.unifiedAd != null) {
                    UnifiedAd unifiedAd = ad.unifiedAd;
                    unifiedAd.onHide();
                }
                this.renderer.logEvent("Closed", ad, null);
                onClosed(request, ad);
                // Subclass close handling runs both inline through onClosed and later through the
                // posted CloseTask.
                HexDigits.post(new CloseTask(this, request, ad));
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Hook called after an expired current ad has cleared the request. It does nothing by default.
     */
    public void onShowPrepared(AdRequestType request, AdObjectType adObject) {
    }

    public void onClosed(AdRequestType request, AdObjectType adObject) {
    }

    /**
     * Reattaches the request and tries to finish it without a specific ad.
     */
    public void retryShow(@NonNull AdRequestType request) {
        request.attach(this.renderer, false, true);
        trySendRequest(request, null);
    }

    /**
     * Finishes a request at most once: isResetRequested is set before sending, so later calls
     * skip. It only proceeds while pendingAds or shownAds are not empty.
     */
    private void trySendRequest(@NonNull AdRequestType request, @Nullable AdObjectType ad) {
        try {
            boolean sendRequest = false;
            if (!request.isResetRequested) {
                if (!request.pendingAds.isEmpty() || !request.shownAds.isEmpty()) {
                    sendRequest = true;
                }
                if (sendRequest) {
                    AdCallbackDispatcher callbackDispatcher = Appodeal.PnZgpnWSYtrQiV3OBDB4i5i9WS35C;
                    if (callbackDispatcher != null && !request.isErrorLogSuppressed) {
                        // Readiness is announced before the ad is added and the request is sent.
                        // It is skipped for requests whose error logging is suppressed.
                        callbackDispatcher.notifyReady(this.renderer.adType.getNotifyType(), isReadyToShow(request, ad));
                    }
                    request.addLoadedAd(ad);
                    request.isResetRequested = true;
                    RequestSender.sendRequest(this.renderer, request, ad);
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Loads the next request after the given delay and scales the retry delay
     * for the following attempt, capped at 100 seconds.
     */
    public final void scheduleRetry(int delay) {
        // When retries are disabled on the renderer, nothing is scheduled.
        if (this.renderer.isRetryEnabled()) {
            HexDigits.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadNextAd(renderer.getNextRequest());
                        // The delay for the next retry grows by fillRetryFactor when
                        // getDelayFactor is positive, and by noFillRetryFactor otherwise. With
                        // 5000 ms and a factor of 2, the next delay is 10000 ms. The cast
                        // truncates fractions.
                        renderer.retryDelay = (int) (((double) renderer.retryDelay) * (renderer.getDelayFactor() > 0.0d ? renderer.fillRetryFactor : renderer.noFillRetryFactor));
                        // Example: 80000 ms times 2 gives 160000, which is capped to 100000. The
                        // cap applies from the following retry onward.
                        if (renderer.retryDelay >= 100000) {
                            renderer.retryDelay = 100000;
                        }
                    } catch (Exception e) {
                        Log.log(e);
                    }
                }
            }, delay);
        }
    }

    /**
     * Loads from the request's cached ads. It is called when hasCachedAds is true or when
     * reorderByEcpm finds a better cached bid.
     */
    public abstract void loadAd(AdRequestType adRequestType);

    /**
     * An ad may lead on to loading more cached ads when it is a precache ad, a bid, or when the
     * renderer deems it cache eligible.
     */
    public boolean canPrecache(AdRequestType request, AdObjectType ad) {
        return ad.isPrecache() || ad.isBidding() || this.renderer.isCacheEligible(request, ad);
    }

    public boolean isPrecacheAllowed(AdRequestType request) {
        return true;
    }

    /**
     * Always true here, which selects the cache path in handleExpired.
     */
    @Deprecated
    public boolean isCacheEnabled() {
        return true;
    }

    public boolean shouldExpireOnShow() {
        return false;
    }

    /**
     * When true, handleClick also runs handleFinish for the ad.
     */
    public abstract boolean isClickTrackable(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType referenceObjectType);

    public abstract void notifyClicked(@Nullable AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType referenceObjectType);

    public abstract void notifyImpression(AdRequestType adRequestType, AdObjectType adObjectType, ReferenceObjectType referenceObjectType);

    public abstract void onFinish(AdRequestType adRequestType, AdObjectType adObjectType, @Nullable ReferenceObjectType referenceObjectType);

    /**
     * Called by handleLoadFailed for precache failures while retryJsonList still holds entries.
     */
    public abstract void prepareRequest(AdRequestType adRequestType);

    /**
     * Sets only the listener. The renderer must be assigned separately before use.
     */
    public BaseAdController(@NonNull AdEventListener<AdRequestType, AdObjectType, ReferenceObjectType> listener) {
        this.loadListener = listener;
    }

    /**
     * Ignores its arguments and returns the renderer's init params. These are attached as
     * placement to each click, show and finish request.
     */
    @NonNull
    public AdInitParams getCallbacks(AdRequestType request, AdObjectType adObject, ReferenceObjectType adObjectReference) {
        return renderer.getInitParams();
    }

    /**
     * The listener runs from a posted runnable, after the calling handler has returned.
     */
    public final void notifyLoaded(final AdRequestType request, final AdObjectType adObject) {
        HexDigits.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdRequested(request, adObject);
            }
        });
    }

    /**
     * Same pattern as notifyLoaded, for failures. The error must not be null.
     */
    public final void notifyLoadError(@Nullable final AdRequestType request, @Nullable final AdObjectType ad, @NonNull final LoadingError loadingError) {
        HexDigits.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoadFailed(request, ad, loadingError);
            }
        });
    }

    /**
     * Reports the outcome of a click tracking request to the listener on the main thread.
     */
    public class ClickTrackCallback implements RequestCallback {
        /**
         * May be null. Both callbacks check it before use.
         */
        public final UnifiedAdCallbackClickTrackListener listener;

        public ClickTrackCallback(UnifiedAdCallbackClickTrackListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(@Nullable final JSONObject response) {
            // The server response is passed unchanged to onTrackSuccess.
            HexDigits.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTrackSuccess(response);
                    }
                }
            });
        }

        @Override
        public void onFail(@Nullable LoadingError error) {
            // Any failure, whatever its error, is reported as onTrackError.
            HexDigits.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTrackError();
                    }
                }
            });
        }
    }
}
