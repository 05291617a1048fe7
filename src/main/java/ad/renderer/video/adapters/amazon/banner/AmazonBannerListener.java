/*
 * Relays Amazon banner events to the unified banner callback. Load success and failure are
 * forwarded; expand, collapse and dismiss events are ignored.
 */
package ad.renderer.video.adapters.amazon.banner;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedBannerCallback;

public class AmazonBannerListener implements AdListener {

    public AdLayout adLayout;
    public UnifiedBannerCallback callback;
    public int height;

    public AmazonBannerListener(AdLayout adLayout, UnifiedBannerCallback callback, int height) {
        this.adLayout = adLayout;
        this.callback = callback;
        this.height = height;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // Width is passed as -1 and only the stored height, 90 or 50, is given as a concrete
        // value.
        callback.onAdLoaded(adLayout, -1, height);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        // Details are printed only when an error object exists, but onAdLoadFailed is called in
        // every case, including with a null error.
        if (adError != null) {
            callback.printError(adError.getMessage(), adError.getCode());
        }
        callback.onAdLoadFailed(AmazonAdsNetwork.bQZNdleOd0mhzpvEexehXa(adError));
    }

    /**
     * Expand, collapse and dismiss have no effect on the unified banner callback.
     */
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
