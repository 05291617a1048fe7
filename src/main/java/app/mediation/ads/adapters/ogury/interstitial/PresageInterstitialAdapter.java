/*
 * Loads and shows an Ogury interstitial through PresageInterstitial. load creates the ad, with or
 * without an AdConfig, attaches the listener and starts loading. show plays the ad only if it
 * exists and reports that it is loaded. PresageInterstitialListener turns each Presage event into
 * the matching unified callback, and maps numeric error codes onto LoadingError values.
 */
package app.mediation.ads.adapters.ogury.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.ogury.OguryNetwork;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

public class PresageInterstitialAdapter extends UnifiedInterstitial<OguryNetwork.zUaq8CBNQm6aDktxsZ6> {

    /**
     * Set in load and cleared in onDestroy. Because show checks for null, a show before load or
     * after onDestroy reports a show failure.
     */
    public PresageInterstitial interstitial;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedInterstitialParams params, @NonNull OguryNetwork.zUaq8CBNQm6aDktxsZ6 network, @NonNull UnifiedInterstitialCallback callback) throws Exception {
        // TextUtils.isEmpty is true for both null and "", so either value uses the constructor
        // without an AdConfig.
        if (TextUtils.isEmpty(network.bQZNdleOd0mhzpvEexehXa)) {
            interstitial = new PresageInterstitial(activity);
        } else {
            interstitial = new PresageInterstitial(activity, new AdConfig(network.bQZNdleOd0mhzpvEexehXa));
        }
        // The listener is attached before load() so that events raised during loading reach the
        // callback.
        interstitial.setInterstitialCallback(new PresageInterstitialListener(callback));
        interstitial.load();
    }

    @Override
    public void onDestroy() {
        interstitial = null;
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @VisibleForTesting
    public static final class PresageInterstitialListener implements PresageInterstitialCallback {

        public final UnifiedInterstitialCallback callback;

        public PresageInterstitialListener(UnifiedInterstitialCallback callback) {
            this.callback = callback;
        }

        /**
         * Left empty: only onAdLoaded reports success.
         */
        @Override
        public void onAdAvailable() {
        }

        @Override
        public void onAdNotAvailable() {
            // "Not available" and "not loaded" both count as no fill.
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
            // The error is logged for every code, including the expired case below.
            callback.printError(OguryNetwork.bQZNdleOd0mhzpvEexehXa(errorCode), errorCode);
            // Code 4 reports an expired ad
            if (errorCode == 4) {
                // The return keeps an expired ad from also being reported as a load failure.
                callback.onAdExpired();
                return;
            }
            LoadingError loadingError = null;
            // For example, code 1 gives ConnectionError and code 6 gives InternalError. Codes
            // outside 0 to 8, such as 9, keep loadingError null, and null is what onAdLoadFailed
            // receives.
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
    }
}
