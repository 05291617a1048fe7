/*
 * Maps each RewardedAd listener event onto the unified rewarded callback. The reward event is
 * reported as onAdFinished, and the Reward object itself is not passed on.
 */
package ad.renderer.video.adapters.mytarget.rewarded;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;

public class RewardedCallbackAdapter implements RewardedAd.RewardedAdListener {

    public UnifiedRewardedCallback callback;

    public RewardedCallbackAdapter(UnifiedRewardedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoad(@NonNull RewardedAd rewardedAd) {
        callback.onAdLoaded();
    }

    @Override
    public void onNoAd(@NonNull String s, @NonNull RewardedAd rewardedAd) {
        // The SDK's reason is printed, and the load failure is then reported with a null error.
        callback.printError(s, null);
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onClick(@NonNull RewardedAd rewardedAd) {
        callback.onAdClicked();
    }

    @Override
    public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
        // Earning the reward counts as finishing the ad. The reward's details are dropped.
        callback.onAdFinished();
    }

    @Override
    public void onDisplay(@NonNull RewardedAd rewardedAd) {
        callback.onAdShown();
    }

    @Override
    public void onDismiss(@NonNull RewardedAd rewardedAd) {
        callback.onAdClosed();
    }
}
