/*
 * Wraps one myTarget RewardedAd for the unified rewarded interface. load creates the ad, passes
 * its custom params to bQZNdleOd0mhzpvEexehXa, attaches a RewardedCallbackAdapter and starts
 * loading. show plays the ad, and onDestroy releases it. The rewardedAd field is the state these
 * calls share: load sets it, show tests it, and onDestroy clears it.
 */
package ad.renderer.video.adapters.mytarget.rewarded;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.my.target.ads.RewardedAd;

public class MyTargetRewarded extends UnifiedRewarded {

    public RewardedAd rewardedAd;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedAdParams params, @NonNull Object requestData, @NonNull UnifiedAdCallback unifiedAdCallback) throws Exception {
        UnifiedRewardedCallback callback = (UnifiedRewardedCallback)unifiedAdCallback;
        UnifiedRewardedParams rewardedParams = (UnifiedRewardedParams) params;
        MyTargetNetwork.zUaq8CBNQm6aDktxsZ6 requestParams =
                (MyTargetNetwork.zUaq8CBNQm6aDktxsZ6) requestData;

        // Each call replaces the field with a newly created ad.
        rewardedAd = new RewardedAd(requestParams.bQZNdleOd0mhzpvEexehXa, activity);
        requestParams.bQZNdleOd0mhzpvEexehXa(rewardedAd.getCustomParams());
        // The listener is attached before load() so the load or no-fill result reaches the
        // callback.
        rewardedAd.setListener(new RewardedCallbackAdapter(callback));
        rewardedAd.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback unifiedAdCallback) {
        UnifiedRewardedCallback callback = (UnifiedRewardedCallback) unifiedAdCallback;
        // Only the existence of the object is checked, not whether loading finished. Calling show
        // before any load, or after onDestroy, reports onAdShowFailed.
        if (rewardedAd != null) {
            rewardedAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            // The ad is destroyed and then the field is cleared. A later show therefore reports a
            // failure instead of using a destroyed ad, and a second onDestroy does nothing.
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }
}
