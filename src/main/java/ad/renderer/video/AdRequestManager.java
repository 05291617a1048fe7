package ad.renderer.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.utils.Log;

import ad.renderer.video.nativead.show.NativeShowRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class AdRequestManager<AdObjectType extends AdObject> {

    public final List<AdObjectType> shownAds;
    public final List<AdObjectType> sortedAds;
    /**
     * Iterators over these lists see a snapshot, so the lists can change during iteration.
     */
    public final List<AdObjectType> ads = new CopyOnWriteArrayList<>();
    public ArrayList<AdRequestParams> pendingRequests = new ArrayList<>();
    public Long lastRequestId = null;
    public JSONObject initialJson;
    public JSONObject cachedJson;
    public double minPrice;
    public String statusText;
    @VisibleForTesting
    public long loadStartTime = 0;
    @VisibleForTesting
    public long expireTime = 0;
    @VisibleForTesting
    public long cacheTimestamp = 0;
    // Timestamp when caching (prefetching) started
    public long fetchStartTime = 0;
    // Timestamp when caching (prefetching) ended
    public long fetchEndTime = 0;
    public final Map<String, AdObjectType> adsById = new HashMap<>();
    public String sessionId = UUID.randomUUID().toString(); // New session ID
    public boolean isLoading = false;
    public boolean isReady = false;
    public boolean isFetching = false;
    public boolean isCanceled = false;
    public boolean isPreloaded = false;
    public boolean isNetworkError = false;
    public boolean isSkipped = false;
    public boolean isResetRequested = false;
    public boolean isDisabled = false;
    public boolean isPaused = false;
    public boolean isCleared = false; // set once all lists and ads were cleared
    public boolean isErrorLogSuppressed = false; // suppresses network error logs
    public boolean isTestMode = false;

    // Holds the best-priced ad so far
    public AdObjectHolder<AdObjectType> bestAdHolder = new AdObjectHolder<AdObjectType>() {};
    public boolean isExcluded;
    public boolean isRestricted;

    @VisibleForTesting
    public List<JSONObject> candidateList = new ArrayList<>(0);
    @VisibleForTesting
    public List<JSONObject> retryJsonList = new ArrayList<>(0);
    public List<JSONObject> failedJsonList = new ArrayList<>(0);
    public AdObjectType currentAd;

    /**
     * Constructs an AdRequestManager using provided settings.
     *
     * @param settingsHolder The settings holder containing initialization values.
     */
    public AdRequestManager(@Nullable PlacementConfigBase settingsHolder) {
        this.shownAds = new CopyOnWriteArrayList<>();
        this.sortedAds = new CopyOnWriteArrayList<>();

        if (settingsHolder != null) {
            isExcluded = settingsHolder.excluded;
            isTestMode = settingsHolder.testMode;
            isRestricted = settingsHolder.restricted;
        }
    }

    /**
     * Checks if the ad object is valid.
     *
     * @param ad The ad to validate.
     * @return True if the ad is non-null, has a candidate holder and a non-empty ID.
     */
    public final boolean isValidAd(@Nullable AdObjectType ad) {
        // An ad without a candidate holder counts as invalid even when it has an ID.
        return ad != null && ad.candidateHolder != null && !TextUtils.isEmpty(ad.getId());
    }

    /**
     * Checks if the ad manager is able to load new ads.
     *
     * @return True if not excluded and either neither loading nor holding a fresh cache, or disabled.
     */
    public boolean canLoad() {
        // && binds tighter than ||, so a disabled manager can load even while loading or with a
        // fresh cache. An excluded one never can.
        return !isExcluded && (!isLoading && !isCacheFresh() || isDisabled);
    }

    /**
     * Hook for subclasses; does nothing by default.
     *
     * @param ad The ad.
     */
    public void onAdLoaded(AdObjectType ad) {
        // Optionally override in subclasses
    }

    /**
     * Logs a network error if applicable.
     *
     * @param adUnit The ad unit.
     * @param error  The error text.
     */
    public final void logNetworkError(@Nullable AdUnit adUnit, @Nullable String error) {
        if (adUnit == null) {
            return;
        }
        // Timeouts are never logged as network errors.
        if (adUnit.getRequestResult() == AdRequestResult.TimeOutReached) {
            return;
        }
        if (!isErrorLogSuppressed && !isDisabled) {
            Log.log(
                    getAdType().getDisplayName(),
                    "Network Error",
                    String.format("%s - %s", HexDigits.formatStatus(adUnit.getStatus()), error));
        }
    }

    public abstract AdType getAdType();

    public boolean isRequestActive() {
        // True while loading or ready, whereas canShow needs ready and not loading.
        return !isDisabled && (isLoading || isReady);
    }

    public boolean canShow() {
        return !isDisabled && !isLoading && isReady;
    }

    /**
     * Returns ID of the most recent ad request.
     *
     * @return The last request ID or -1 if none.
     */
    @NonNull
    public Long getLastRequestId() {
        // Unboxes to -1 when no request ID has been recorded.
        return lastRequestId == null ? -1 : lastRequestId;
    }

    /**
     * Returns true if caching is ongoing and at most 2 minutes passed since it started.
     *
     * @return True if fresh cache.
     */
    public boolean isCacheFresh() {
        // 120_000 ms is 2 minutes. A fetch started at t is still fresh at t+120_000 and stale at
        // t+120_001, even while isFetching stays true.
        return isFetching && (System.currentTimeMillis() - fetchStartTime) <= 120_000;
    }

    /**
     * Clears current ad and related loading/ready states.
     */
    public void clearCurrentAd() {
        // Runs only when a current ad exists. Otherwise bestAdHolder and the flags stay as they
        // are.
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
            bestAdHolder.adObject = null;
            isLoading = false;
            isReady = false;
        }
    }

    /**
     * Removes all ads with the given ID.
     *
     * @param id The ad ID.
     */
    public void removeAdsById(String id) {
        // Matches on each ad's own ID, not the map key, and drops every match. A null value
        // throws; the exception is logged, and the entries after it stay.
        try {
            Map<String, AdObjectType> adObjectList = adsById;
            Iterator<AdObjectType> iterator = adObjectList.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(id)) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Returns ad by ID, or current ad if not found.
     *
     * @param id The ad ID.
     * @return The matching or current ad.
     */
    public AdObjectType getAdById(String id) {
        // A null or unknown ID falls back to currentAd, which may itself be null.
        if (id != null && adsById.containsKey(id)) {
            return adsById.get(id);
        }
        return currentAd;
    }

    /**
     * Checks if an ad with the given ID exists.
     *
     * @param id The ad ID.
     * @return True if found.
     */
    public boolean containsAdId(String id) {
        return adsById.containsKey(id);
    }

    /**
     * Removes all ad-related data.
     */
    public void clearAllAds() {
        try {
            Map<String, AdObjectType> adObjectList = adsById;
            // Destroys each non-null ad before removing it; null entries are just removed.
            Iterator<AdObjectType> iterator = adObjectList.values().iterator();
            while (iterator.hasNext()) {
                AdObjectType adObject = iterator.next();
                if (adObject != null) {
                    adObject.destroy();
                }
                iterator.remove();
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Returns the best-priced ad held so far, or the given one if none is held.
     *
     * @param adObject The new ad to compare.
     * @return The best ad.
     */
    public AdObjectType selectBestAd(AdObjectType adObject) {
        // Excluded ads never become the best ad, but one is returned when no best ad is held yet.
        // On an equal eCPM the earlier ad stays.
        if (!adObject.isExcludedFromSelection()) {
            if (bestAdHolder.adObject == null || bestAdHolder.adObject.getEcpm() < adObject.getEcpm()) {
                bestAdHolder.adObject = adObject;
            }
            // Walks the sorted ads up to the first one priced above the new ad
            for (AdObjectType ao : sortedAds) {
                if (ao.getEcpm() > adObject.getEcpm()) {
                    break;
                }
            }

        }
        if (bestAdHolder.adObject != null) {
            return bestAdHolder.adObject;
        } else {
            return adObject;
        }
    }

    /**
     * Adds ad to loaded list.
     *
     * @param ao Ad to add.
     */
    public void addLoadedAd(@Nullable AdObjectType ao) {
        if (ao == null) {
            return;
        }
        // Skips duplicates as judged by equals. Each add copies the backing array.
        if (!ads.contains(ao)) {
            ads.add(ao);
        }
    }

    /**
     * Returns true if any candidate JSON is present.
     *
     * @return True if any JSON is present.
     */
    public boolean hasCachedAds() {
        return !candidateList.isEmpty();
    }

    /**
     * Returns the number of cached JSONs.
     *
     * @return Count.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public int getCachedCount() {
        return candidateList.size();
    }

    /**
     * Updates the state of caching (fetching).
     *
     * @param unit       The ad renderer.
     * @param fetching   If true, caching is in progress.
     * @param isCanceled Whether caching was canceled.
     */
    public void updateCaching(AdRendererBase<AdObjectType, ?, ?> unit, boolean fetching, boolean isCanceled) {
        // Only transitions act. On start the start time is recorded and the cancel flag cleared.
        // On stop every pending request without a result is marked canceled, timestamped and
        // reported as "Cancel".
        if (!isFetching && fetching) {
            fetchStartTime = System.currentTimeMillis();
            this.isCanceled = false;
        } else if (isFetching && !fetching) {
            fetchEndTime = System.currentTimeMillis();
            this.isCanceled = isCanceled;
            for (AdRequestParams adRequestParams : pendingRequests) {
                if (adRequestParams.getRequestResult() == null) {
                    LoadingError canceledError = LoadingError.Canceled;
                    adRequestParams.onLoadError(canceledError != null ? canceledError.getRequestResult() : AdRequestResult.Exception);
                    adRequestParams.setFinishTimestamp(System.currentTimeMillis());
                    unit.reportRequestEvent("Cancel", adRequestParams, null);
                }
            }
        }
        // Assigned last because the checks above read the old value.
        isFetching = fetching;
    }

    /**
     * Returns cached JSON by index.
     *
     * @param pos The position index.
     * @return JSON or null.
     */
    @Nullable
    public JSONObject getCachedJson(int pos) {
        List<JSONObject> jsonObjects = candidateList;
        // A negative pos throws, and a pos at or past the end gives null.
        return pos < jsonObjects.size() ? jsonObjects.get(pos) : null;
    }

    /**
     * Resets the loading state flags.
     */
    public void resetFlags() {
        // isFetching, isCanceled, isCleared, isExcluded and isErrorLogSuppressed are left
        // untouched.
        isDisabled = false;
        isResetRequested = false;
        isReady = false;
        isLoading = false;
        isPreloaded = false;
        isSkipped = false;
        isPaused = false;
        isNetworkError = false;
    }

    /**
     * Drops the cached JSON.
     *
     * @param json Not used.
     */
    public void clearJson(JSONObject json) {
        cachedJson = null;
    }

    /**
     * Resets everything if a reset was requested.
     */
    public void clearAll() {
        // Does nothing unless a reset was requested, and the request flag is not cleared here.
        // failedJsonList is kept.
        if (isResetRequested) {
            candidateList.clear();
            retryJsonList.clear();
            sortedAds.clear();
            ads.clear();
            shownAds.clear();
            pendingRequests.clear();
            isCleared = true;
            // clearCurrentAd also resets bestAdHolder and the loading/ready flags. clearAllAds
            // then destroys what is left in adsById.
            clearCurrentAd();
            clearAllAds();
        }
    }

    /**
     * Logs an error from the ad unit and failure cause.
     *
     * @param adUnit       The ad unit.
     * @param loadingError The error text, may be null.
     * @param failReason   Reason put in front of the error text.
     */
    public void logUnitError(@Nullable AdUnit adUnit, @Nullable String loadingError, @Nullable Object failReason) {
        String errorText;
        // For example, failReason 3 with "timeout" gives "(3) timeout". A failReason without an
        // error text is dropped.
        if (loadingError != null && failReason != null) {
            errorText = "(" + failReason + ") " + loadingError;
        } else if (loadingError != null) {
            errorText = loadingError;
        } else {
            errorText = "(network not provided any appropriate text or code)";
        }
        logNetworkError(adUnit, errorText);
    }

    public void onRequestEvent(NativeShowRequest nativeShowRequest) {
    }
}
