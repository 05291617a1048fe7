/*
 * Loads and shows an Ogury rewarded video through PresageOptinVideo. load refuses to start when
 * network.bQZNdleOd0mhzpvEexehXa is empty; otherwise it builds the video with an AdConfig,
 * attaches the listener and loads. show plays the video only when it is loaded.
 * PresageOptinVideoListener forwards each Presage event to the unified rewarded callback, maps
 * error codes to LoadingError values, and reports a reward as a finished ad.
 */
package app.mediation.ads.adapters.ogury.rewarded;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.ogury.OguryNetwork;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

public class PresageRewardedAdapter extends UnifiedRewarded<OguryNetwork.zUaq8CBNQm6aDktxsZ6> {

    /**
     * Set in load and cleared in onDestroy. show treats null as "not loaded" and reports a show
     * failure.
     */
    public PresageOptinVideo rewardedVideo;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedRewardedParams params, @NonNull OguryNetwork.zUaq8CBNQm6aDktxsZ6 network, @NonNull UnifiedRewardedCallback callback) throws Exception {
        // Unlike the interstitial, an empty or null value fails the load with IncorrectAdunit. No
        // video is created, so rewardedVideo keeps its previous value.
        if (TextUtils.isEmpty(network.bQZNdleOd0mhzpvEexehXa)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
        } else {
            rewardedVideo = new PresageOptinVideo(activity, new AdConfig(network.bQZNdleOd0mhzpvEexehXa));
            // The listener is attached before load() so that loading events are delivered.
            rewardedVideo.setOptinVideoCallback(new PresageOptinVideoListener(callback));
            rewardedVideo.load();
        }
    }

    @Override
    public void onDestroy() {
        rewardedVideo = null;
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        if (rewardedVideo != null && rewardedVideo.isLoaded()) {
            rewardedVideo.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @VisibleForTesting
    public static final class PresageOptinVideoListener implements PresageOptinVideoCallback {

        public final UnifiedRewardedCallback callback;

        public PresageOptinVideoListener(UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        /**
         * Left empty: success is reported only from onAdLoaded.
         */
        @Override
        public void onAdAvailable() {
        }

        @Override
        public void onAdNotAvailable() {
            // Both "not available" and "not loaded" are reported as no fill.
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onAdLoaded() {
            callback.onAdLoaded();
        }

        @Override
        public void onAdNotLoaded() {
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onAdDisplayed() {
            callback.onAdShown();
        }

        @Override
        public void onAdClosed() {
            callback.onAdClosed();
        }

        @Override
        public void onAdError(int errorCode) {
            // The error is logged for every code before it is classified.
            callback.printError(OguryNetwork.bQZNdleOd0mhzpvEexehXa(errorCode), errorCode);
            // Code 4 reports an expired ad
            if (errorCode == 4) {
                // The return keeps an expired ad from also being reported as a load failure.
                callback.onAdExpired();
                return;
            }
            LoadingError loadingError = null;
            // For example, codes 0 and 2 give NoFill and code 3 gives InternalError. Codes outside
            // 0 to 8 leave loadingError null, and null is passed on to onAdLoadFailed.
            switch (errorCode) {
                case 0:
                case 2:
                    loadingError = LoadingError.NoFill;
                    break;
                case 1:
                    loadingError = LoadingError.ConnectionError;
                    break;
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                    loadingError = LoadingError.InternalError;
                    break;
            }
            callback.onAdLoadFailed(loadingError);
        }

        @Override
        public void onAdRewarded(RewardItem rewardItem) {
            // The contents of rewardItem are not passed on; only completion is reported, through
            // onAdFinished.
            callback.onAdFinished();
        }
    }
}
