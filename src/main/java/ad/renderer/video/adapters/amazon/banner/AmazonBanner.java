/*
 * Builds an Amazon AdLayout banner at leaderboard or phone size and starts loading it. A listener
 * built with the same layout and its height reports the result. The layout is kept in a field so
 * that onDestroy can release it; any earlier layout is replaced on each load.
 */
package ad.renderer.video.adapters.amazon.banner;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdSize;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;

public class AmazonBanner extends UnifiedBanner {

    public AdLayout adLayout;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedAdParams unifiedAdParams,
                     @NonNull Object requestParams,
                     @NonNull UnifiedAdCallback callback) throws Exception {
        UnifiedBannerParams bannerParams = (UnifiedBannerParams) unifiedAdParams;
        AmazonAdsNetwork.zUaq8CBNQm6aDktxsZ6 amazonParams = (AmazonAdsNetwork.zUaq8CBNQm6aDktxsZ6) requestParams;
        UnifiedBannerCallback bannerCallback = (UnifiedBannerCallback) callback;
        int height;
        // Example: when a leaderboard is needed, the size is 728x90 and height is 90; otherwise it
        // is 320x50 with height 50. In both cases scaling is disabled, so the reported height
        // matches the fixed ad size.
        if (bannerParams.needLeaderBoard(activity)) {
            adLayout = new AdLayout(activity, AdSize.SIZE_728x90.disableScaling());
            height = 90;
        } else {
            adLayout = new AdLayout(activity, AdSize.SIZE_320x50.disableScaling());
            height = 50;
        }
        // The height chosen above is handed to the listener so that the loaded callback can report
        // 90 or 50 without querying the view.
        adLayout.setListener(new AmazonBannerListener(adLayout, bannerCallback, height));
        // Wrap-content sizing lets the layout take the fixed ad size rather than stretching to its
        // parent.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(layoutParams);
        adLayout.loadAd(amazonParams.bQZNdleOd0mhzpvEexehXa);
    }

    @Override
    public void onDestroy() {
        // The null check makes a second onDestroy, or one without a prior load, a no-op.
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
    }
}
