/*
 * Forwards Amazon interstitial events to the unified interstitial callback. Load success, load
 * failure and dismissal are mapped; expand and collapse are ignored.
 */
package ad.renderer.video.adapters.amazon.interstitial;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;

public class AmazonInterstitialListener implements AdListener {

    public final UnifiedInterstitialCallback callback;

    public AmazonInterstitialListener(UnifiedInterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        callback.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        if (adError != null) {
            // Error details are printed only when present, while onAdLoadFailed is always reported
            // with whatever the network mapping returns for the error.
            callback.printError(adError.getMessage(), adError.getCode());
        }
        callback.onAdLoadFailed(AmazonAdsNetwork.bQZNdleOd0mhzpvEexehXa(adError));
    }

    @Override
    public void onAdExpanded(Ad ad) {

    }

    @Override
    public void onAdCollapsed(Ad ad) {

    }

    @Override
    public void onAdDismissed(Ad ad) {
        callback.onAdClosed();
    }
}
