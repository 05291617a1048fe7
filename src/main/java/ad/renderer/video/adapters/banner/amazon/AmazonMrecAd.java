/*
 * Loads a 300x250 Amazon ad view for the unified MREC slot and releases it on destroy. load builds
 * the AdLayout, attaches an AmazonMrecAdListener that holds both the layout and the callback, and
 * starts the request, so results reach the callback only through that listener. The adLayout field
 * is shared between load and onDestroy.
 */
package ad.renderer.video.adapters.banner.amazon;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdSize;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;

public class AmazonMrecAd extends UnifiedMrec<AmazonAdsNetwork.zUaq8CBNQm6aDktxsZ6> {

    /**
     * Null before load and again after onDestroy.
     */
    public AdLayout adLayout;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedMrecParams params,
                     @NonNull AmazonAdsNetwork.zUaq8CBNQm6aDktxsZ6 amazonParams,
                     @NonNull UnifiedMrecCallback callback) throws Exception {
        adLayout = new AdLayout(activity, AdSize.SIZE_300x250);
        AmazonMrecAdListener adListener = new AmazonMrecAdListener(adLayout, callback);
        adLayout.setListener(adListener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.loadAd(amazonParams.bQZNdleOd0mhzpvEexehXa);
    }

    @Override
    public void onDestroy() {
        // The null check lets onDestroy run before load, or more than once, without error.
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
    }
}
