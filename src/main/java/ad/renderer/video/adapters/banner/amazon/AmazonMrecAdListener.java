/*
 * Forwards the Amazon view's load outcome to the unified MREC callback, and ignores the expand,
 * collapse and dismiss events.
 */
package ad.renderer.video.adapters.banner.amazon;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedMrecCallback;

public class AmazonMrecAdListener implements AdListener {

    public UnifiedMrecCallback callback;
    public AdLayout adLayout;

    public AmazonMrecAdListener(AdLayout adLayout, UnifiedMrecCallback callback) {
        this.adLayout = adLayout;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {

        // Reports the AdLayout captured at construction rather than the Ad argument, so the caller
        // receives the view it will display.
        callback.onAdLoaded(adLayout);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        if (adError != null) {
            callback.printError(adError.getMessage(), adError.getCode());
        }
        // Runs even when adError is null, so every failure is reported exactly once; only the log
        // line depends on a non-null error.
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

    }
}
