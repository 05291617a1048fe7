/*
 * Wraps an Amazon InterstitialAd behind the unified interstitial interface. load creates the ad,
 * attaches a listener that reports load results, and starts loading. show reports its own outcome
 * directly from the result of showAd. The interstitialAd field links load, show and onDestroy, and
 * each load replaces any earlier instance.
 */
package ad.renderer.video.adapters.amazon.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.amazon.device.ads.InterstitialAd;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

public class AmazonInterstitial extends UnifiedInterstitial {

    public InterstitialAd interstitialAd;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedAdParams unifiedAdParams,
                     @NonNull Object requestParams,
                     @NonNull UnifiedAdCallback callback) throws Exception {
        UnifiedInterstitialParams interstitialParams = (UnifiedInterstitialParams) unifiedAdParams;
        AmazonAdsNetwork.zUaq8CBNQm6aDktxsZ6 amazonParams = (AmazonAdsNetwork.zUaq8CBNQm6aDktxsZ6) requestParams;
        UnifiedInterstitialCallback interstitialCallback = (UnifiedInterstitialCallback) callback;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(new AmazonInterstitialListener(interstitialCallback));
        // This mutates the request object held in the parameters, turning the enableVideoAds
        // option off before it is used for loading.
        amazonParams.bQZNdleOd0mhzpvEexehXa.setAdvancedOption("enableVideoAds", "false");
        interstitialAd.loadAd(amazonParams.bQZNdleOd0mhzpvEexehXa);
    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped; no destroy call is made on the ad. A later show therefore
        // reports failure.
        interstitialAd = null;
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback callback) {
        UnifiedInterstitialCallback interstitialCallback = (UnifiedInterstitialCallback) callback;
        // Short-circuiting means showAd is called only on a non-null, ready ad. onAdShown is
        // reported only when showAd returns true; every other case reports onAdShowFailed.
        if (interstitialAd != null && interstitialAd.isReady() && interstitialAd.showAd()) {
            interstitialCallback.onAdShown();
        } else {
            interstitialCallback.onAdShowFailed();
        }
    }
}
