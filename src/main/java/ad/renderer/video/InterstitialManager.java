/*
 * Coordinates interstitial loading across two ad types, interstitial and video, so the app sees
 * one combined interstitial state through a single InterstitialCallbacks listener. A lazily
 * created singleton owns two Acc12Bookmark listeners, each bound to its renderer and pointed at
 * the other. Renderer events arrive at a bookmark, which updates its own flags and the shared
 * manager-level isLoaded. It then checks the partner's flags to decide whether to report a
 * failure, re-arm loading, or report the partner as loaded. The loaded callback fires once per
 * cycle because notifyLoaded checks and sets the shared flag together.
 */
package ad.renderer.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.LogConstants;

public class InterstitialManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    public static volatile InterstitialManager instance;

    public final Acc12Bookmark<InterstitialRequest, InterstitialAdObject, InterstitialParams> interstitialBookmark;
    public final Acc12Bookmark<VideoAdRequest, VideoAdObject, DebugVideoType> videoBookmark;

    @Nullable
    public InterstitialCallbacks callbacks;
    /**
     * Shared by both bookmarks: it becomes true on the first reported load, so
     * onInterstitialLoaded reaches the app once until a close, reset or expiry clears it.
     */
    public boolean isLoaded = false;
    public boolean readyToLoad = true;

    public InterstitialManager() {
        // The renderer is fetched from the registry on every call instead of being stored in the
        // bookmark.
        interstitialBookmark = new Acc12Bookmark<InterstitialRequest, InterstitialAdObject, InterstitialParams>() {
            @NonNull
            @Override
            public AdRendererBase<InterstitialAdObject, InterstitialRequest, InterstitialParams> getRenderer() {
                return ad.core.registry.AdRenderers.getInterstitialRenderer();
            }
        };

        videoBookmark = new Acc12Bookmark<VideoAdRequest, VideoAdObject, DebugVideoType>() {
            @NonNull
            @Override
            public AdRendererBase<VideoAdObject, VideoAdRequest, DebugVideoType> getRenderer() {
                return ad.core.registry.AdRenderers.getVideoRenderer();
            }
        };

        // Each ad type watches the other's load state
        interstitialBookmark.otherBookmark = videoBookmark;
        videoBookmark.otherBookmark = interstitialBookmark;
    }

    /**
     * Clears the shared loaded flag and lets both bookmarks start a fresh request; their
     * per-bookmark isLoaded and hasFailed flags are left as they are.
     */
    public void reset() {
        isLoaded = false;
        interstitialBookmark.readyToLoad = true;
        videoBookmark.readyToLoad = true;
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each building one.
     */
    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Load state of one ad type that can serve an interstitial, paired with the other type.
     */
    public abstract class Acc12Bookmark<AdRequestType extends AdRequestManager<AdObjectType>, AdObjectType extends AdObject, RequestParamsType extends PlacementConfigBase>
            extends AdEventListener<AdRequestType, AdObjectType, Object> {
        /**
         * Set by the manager constructor and dereferenced by every handler, so it must be set
         * before any event arrives.
         */
        public Acc12Bookmark otherBookmark;
        /**
         * isLoaded here means load() started a network attempt, not that an ad is ready;
         * readyToLoad lets load() start only one attempt per cycle.
         */
        public boolean isLoaded = false;
        public boolean readyToLoad = true;
        @VisibleForTesting
        public boolean hasFailed = false;

        @NonNull
        public abstract AdRendererBase<AdObjectType, AdRequestType, RequestParamsType> getRenderer();

        @Override
        public void onAdFinished(@NonNull AdRequestType requestManager, @NonNull AdObjectType ad, @Nullable Object arg) {
            Log.log("Interstitial", LogConstants.EVENT_NOTIFY_CLICKED, Log.LogLevel.verbose);
            if (callbacks != null) {
                callbacks.onInterstitialClicked();
            }
        }

        @Override
        public void onAdClosed(@Nullable AdRequestType requestManager, @Nullable AdObjectType ad, @Nullable Object arg) {
            Log.log("Interstitial", LogConstants.EVENT_NOTIFY_SHOWN, Log.LogLevel.verbose);
            if (callbacks != null) {
                callbacks.onInterstitialShown();
            }
            // Closing consumes the shown ad, so the shared flag and this bookmark return to idle
            // and the next load() can start a new request.
            InterstitialManager.this.isLoaded = false;
            this.isLoaded = false;
            this.hasFailed = false;
            this.readyToLoad = true;
            // A partner whose attempt already failed is only re-armed. Otherwise, if Appodeal
            // already holds the partner's ad type, it is reported as loaded at once; this can fire
            // because the shared flag was just cleared.
            if (this.otherBookmark.isLoaded && this.otherBookmark.hasFailed) {
                this.otherBookmark.readyToLoad = true;
            } else if (Appodeal.isLoaded(otherBookmark.getRenderer().adType.getCode())) {
                this.otherBookmark.notifyLoaded(Appodeal.isPrecache(otherBookmark.getRenderer().adType.getCode()));
            }
        }

        @Override
        public void onAdStarted(@NonNull AdRequestType requestManager, @NonNull AdObjectType ad) {
            Log.log("Interstitial", LogConstants.EVENT_NOTIFY_CLOSED, Log.LogLevel.verbose);
            if (callbacks != null) {
                callbacks.onInterstitialClosed();
            }
        }

        @Override
        public void onAdRequested(@NonNull AdRequestType requestManager, @NonNull AdObjectType ad) {
            notifyLoaded(ad.isPrecache());
        }

        // Starts a new request only when no usable request is already in progress or loaded
        public void load(Context context, RequestParamsType requestParams) {
            boolean loadNetworkAd = false;
            // Direct requests skip the readyToLoad gate and all state flags and go straight to the
            // renderer.
            if (requestParams.isDirect) {
                getRenderer().loadAd(context, requestParams);
                return;
            }
            // For example, the first call finds readyToLoad true, marks this bookmark as loading
            // and clears the gate; a second call before a close or failure finds it false and does
            // nothing.
            if (readyToLoad) {
                readyToLoad = false;
                loadNetworkAd = true;
                isLoaded = true;
                hasFailed = false;
                AdRequestType currentRequest = getRenderer().getCurrentRequest();
                // An enabled renderer that is already loading is reused without a new network
                // load, and its current ad is reported as loaded. A current request that cannot
                // load also suppresses the load, but reports nothing.
                if (null != currentRequest && currentRequest.isLoading && !getRenderer().isDisabled) {
                    loadNetworkAd = false;
                    notifyLoaded(currentRequest.currentAd.isPrecache());
                } else if (null != currentRequest && !currentRequest.canLoad() && !getRenderer().isDisabled) {
                    loadNetworkAd = false;
                }
            }
            if (loadNetworkAd) {
                if (requestParams.isDirect) {
                    requestParams.allowCache = false;
                }
                getRenderer().loadAd(context, requestParams);
            }
        }

        /**
         * Fires the loaded callback only when the shared flag moves from false to true, so if both
         * types load the app hears about it once.
         */
        public final void notifyLoaded(boolean isPrecache) {
            hasFailed = false;
            if (!InterstitialManager.this.isLoaded) {
                InterstitialManager.this.isLoaded = true;
                Appodeal.hF4falvpd10c();
                Log.log("Interstitial", LogConstants.EVENT_NOTIFY_LOADED, String.format("isPrecache: %s", isPrecache), Log.LogLevel.verbose);
                if (callbacks != null) {
                    callbacks.onInterstitialLoaded(isPrecache);
                }
            }
        }

        @Override
        public void onAdLoadFailed(@Nullable AdRequestType requestManager, @Nullable AdObjectType ad, @Nullable LoadingError e) {
            hasFailed = true;
            // The failure reaches the app only if the partner cannot still deliver: it never
            // started, it failed too, or its renderer ignores errors. Otherwise it stays silent
            // and readyToLoad stays false. For example, video fails while the interstitial is
            // loading, so no callback; when the interstitial fails later, it sees video hasFailed,
            // reports once and re-arms both.
            if (!this.otherBookmark.isLoaded || this.otherBookmark.hasFailed || otherBookmark.getRenderer().ignoreErrors) {
                readyToLoad = true;
                Log.log("Interstitial", LogConstants.EVENT_NOTIFY_LOAD_FAILED, Log.LogLevel.verbose);
                if (callbacks != null) {
                    callbacks.onInterstitialFailedToLoad();
                }
                if (this.otherBookmark.isLoaded && this.otherBookmark.hasFailed) {
                    this.otherBookmark.readyToLoad = true;
                }
            }
        }

        @Override
        public void onAdShowFailed(@Nullable AdRequestType requestManager, @Nullable AdObjectType ad, @Nullable Object arg, @Nullable LoadingError e) {
            // Show failures always reach the app; re-arming follows the same partner rule as
            // onAdLoadFailed.
            hasFailed = true;
            Log.log("Interstitial", LogConstants.EVENT_NOTIFY_SHOW_FAILED, Log.LogLevel.verbose);
            if (callbacks != null) {
                callbacks.onInterstitialShowFailed();
            }
            if (!this.otherBookmark.isLoaded || this.otherBookmark.hasFailed || otherBookmark.getRenderer().ignoreErrors) {
                readyToLoad = true;
                if (this.otherBookmark.isLoaded && this.otherBookmark.hasFailed) {
                    this.otherBookmark.readyToLoad = true;
                }
            }
        }

        @Override
        public void onAdExpired(@NonNull AdRequestType requestManager, @NonNull AdObjectType ad) {
            // In test mode the bookmark is re-armed and the renderer's status is set.
            if (getRenderer().isTestMode()) {
                readyToLoad = true;
                getRenderer().setStatus(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
            }
            AdRequestManager currentRequest = otherBookmark.getRenderer().getCurrentRequest();
            // Expiry is reported only when the partner has no loading request on an enabled
            // renderer, because otherwise the partner may still supply an ad.
            if (null == currentRequest || !currentRequest.isLoading || otherBookmark.getRenderer().isDisabled) {
                Log.log("Interstitial", LogConstants.EVENT_NOTIFY_EXPIRED, Log.LogLevel.verbose);
                if (callbacks != null) {
                    callbacks.onInterstitialExpired();
                }
                // The shared loaded flag is cleared only while the manager-level readyToLoad is
                // true.
                if (InterstitialManager.this.readyToLoad) {
                    InterstitialManager.this.isLoaded = false;
                }
            }
        }
    }
}
