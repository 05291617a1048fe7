/*
 * Adapts an AppodealX InterstitialAd to the UnifiedVideo contract. load builds an ad JSON list
 * from the network params, hands it to AppodealXNetwork.k5wfaygFKqAwGNfBkFhwkXS, then loads the ad
 * with a FullScreenListener that relays events to the UnifiedVideoCallback. The ad object lives in
 * fullScreenAd, shared by show, onError and onDestroy, so show works only between load and
 * onDestroy. Unlike the interstitial flow, a close that reports the video finished also fires
 * onAdFinished.
 */
package ad.renderer.video.network.appodealx.video;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.appodealx.AppodealXNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.appodealx.sdk.AdError;
import com.appodealx.sdk.FullScreenAd;
import com.appodealx.sdk.FullScreenAdListener;
import com.appodealx.sdk.FullScreenAdObject;
import com.appodealx.sdk.InterstitialAd;

import java.util.List;

import org.json.JSONObject;

public class AppodealXVideoAdapter extends UnifiedVideo {

    /**
     * Holds the ad from the moment load creates it, including while loading or after a failure,
     * until onDestroy destroys and clears it.
     */
    @VisibleForTesting
    public FullScreenAd fullScreenAd;


    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedAdParams adParams, @NonNull Object adNetworkParams, @NonNull UnifiedAdCallback callback) throws Exception {
        // Wrong runtime types for params or callback throw ClassCastException here, before any
        // network work.
        UnifiedVideoParams videoParams = (UnifiedVideoParams) adParams;
        AppodealXNetwork.KfXJhduNgXVDUXz networkParams = (AppodealXNetwork.KfXJhduNgXVDUXz) adNetworkParams;
        UnifiedVideoCallback unifiedCallback = (UnifiedVideoCallback) callback;

        // This call differs from the interstitial adapter only in its last argument, 2 instead of
        // 1; the resulting list is reused by every later step of the load.
        List<JSONObject> adsJson = AppodealXNetwork.LtM12F6VByNM(networkParams.k5wfaygFKqAwGNfBkFhwkXS,
                networkParams.q2lgqCjggzYSFMhrBbl0, 2);
        AppodealXNetwork.k5wfaygFKqAwGNfBkFhwkXS(activity, networkParams.LtM12F6VByNM, adsJson);

        InterstitialAd interstitialAd = new InterstitialAd();
        // Stored before loadAd so a timeout reported to onError or a destroy can reach the ad even
        // if loading never completes.
        fullScreenAd = interstitialAd;
        // A segment id such as "7" parses to 7L; a non-numeric or out-of-range value throws and no
        // listener is attached.
        interstitialAd.loadAd(activity, networkParams.bQZNdleOd0mhzpvEexehXa, adsJson,
                Long.parseLong(videoParams.obtainSegmentId()),
                new FullScreenListener(unifiedCallback, adsJson, videoParams));
    }

    @Override
    public void onDestroy() {
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
    }

    @Override
    public void onError(LoadingError error) {
        // The timeout is tracked only when an ad object exists; other errors and a null ad only
        // get the base handling.
        super.onError(error);

        if (fullScreenAd != null && error == LoadingError.TimeoutError) {
            fullScreenAd.trackError(1005);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback callback) {
        UnifiedVideoCallback videoCallback = (UnifiedVideoCallback) callback;
        // Without an ad object the show failure is reported through the callback rather than by
        // throwing.
        if (fullScreenAd != null) {
            fullScreenAd.show(activity);
        } else {
            videoCallback.onAdShowFailed();
        }
    }


    /**
     * Relays AppodealX full-screen events to UnifiedVideoCallback, keeping the load-time ad list
     * and params for lookups.
     */
    @VisibleForTesting
    public static final class FullScreenListener implements FullScreenAdListener {

        public final UnifiedVideoCallback callback;
        public final List<JSONObject> adJson;
        public final UnifiedVideoParams params;

        public FullScreenListener(@NonNull UnifiedVideoCallback callback, @NonNull List<JSONObject> adJson, @NonNull UnifiedVideoParams params) {
            this.callback = callback;
            this.adJson = adJson;
            this.params = params;
        }

        @Override
        public int getPlacementId() {
            // Throws NumberFormatException if the placement id is not a valid int string.
            return Integer.parseInt(params.obtainPlacementId());
        }

        @Override
        public void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject) {
            Bundle bundle = new Bundle();
            bundle.putString("demand_source", fullScreenAdObject.getDemandSource());
            bundle.putDouble("ecpm", fullScreenAdObject.getEcpm());
            // The "id" entry is added only when bQZNdleOd0mhzpvEexehXa returns non-null for this
            // ad id in the load-time list; demand source and eCPM are always present.
            if (AppodealXNetwork.bQZNdleOd0mhzpvEexehXa(fullScreenAdObject.getAdId(), adJson) != null) {
                bundle.putString("id", fullScreenAdObject.getAdId());
            }
            callback.onAdInfoRequested(bundle);
            callback.onAdLoaded();
        }

        @Override
        public void onFullScreenAdCompleted() {

        }

        @Override
        public void onFullScreenAdClicked() {
            callback.onAdClicked();
        }

        @Override
        public void onFullScreenAdFailedToLoad(@NonNull AdError adError) {
            // Every load failure maps to NoFill; the AdError text is only passed to printError.
            callback.printError(adError.toString(), null);
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onFullScreenAdFailedToShow(@NonNull AdError adError) {
            callback.onAdShowFailed();
        }

        @Override
        public void onFullScreenAdClosed(boolean finished) {
            // onAdFinished comes first and only when the flag is true; onAdClosed follows in both
            // cases, e.g. a video skipped early gives just onAdClosed.
            if (finished) {
                callback.onAdFinished();
            }
            callback.onAdClosed();
        }

        @Override
        public void onFullScreenAdExpired() {
            callback.onAdExpired();
        }

        @Override
        public void onFullScreenAdShown() {
            callback.onAdShown();
        }

    }
}
