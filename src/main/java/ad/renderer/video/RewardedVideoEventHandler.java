/*
 * Relays rewarded-video lifecycle events to two optional app callback sets, one for rewarded and
 * one for non-skippable video, logging each event under the "RewardedVideo" tag. For every event
 * each set is checked for null independently, so both, one or neither may be told. Load success
 * goes through notifyLoaded, which also calls into Appodeal before the callbacks. Clicks reach
 * only the rewarded callbacks, and the finished event gives them the controller's reward amount
 * and currency, while non-skippable callbacks get no reward data.
 */
package ad.renderer.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NonSkippableVideoCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.LogConstants;

public class RewardedVideoEventHandler extends AdEventListener {

    @Nullable
    public RewardedVideoCallbacks rewardedVideoCallbacks;
    @Nullable
    public NonSkippableVideoCallbacks nonSkippableCallbacks;

    @Override
    public void onLoaded(@NonNull AdRequestManager event, @NonNull AdObject object) {
        // Any AdObject that is not a RewardedVideoAd makes this cast throw ClassCastException.
        RewardedVideoAd ad = (RewardedVideoAd) object;
        notifyLoaded(ad);
    }

    @Override
    public void onLoadFailed(@Nullable AdRequestManager event, @Nullable AdObject ad, @Nullable LoadingError error) {
        // The request manager, ad and error are not passed on; both sets get a plain failure
        // notice.
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_LOAD_FAILED, Log.LogLevel.verbose);
        if (rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
        }
        if (nonSkippableCallbacks != null) {
            nonSkippableCallbacks.onNonSkippableVideoFailedToLoad();
        }
    }

    public void notifyLoaded(@NonNull RewardedVideoAd ad) {
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_LOADED,
                String.format("isPrecache: %s", ad.isPrecache()), Log.LogLevel.verbose);
        // Called before either callback set is told, on every successful load.
        Appodeal.hF4falvpd10c();
        if (rewardedVideoCallbacks != null) {
            // isPrecache is passed through unchanged, and the same value appears in the log line.
            rewardedVideoCallbacks.onRewardedVideoLoaded(ad.isPrecache());
        }
        if (nonSkippableCallbacks != null) {
            nonSkippableCallbacks.onNonSkippableVideoLoaded(ad.isPrecache());
        }
    }

    @Override
    public void onShown(@Nullable AdRequestManager event, @Nullable AdObject object, @Nullable Object params) {
        RewardedVideoAd ad = (RewardedVideoAd) object;
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_SHOWN, Log.LogLevel.verbose);
        if (rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoShown();
        }
        if (nonSkippableCallbacks != null) {
            nonSkippableCallbacks.onNonSkippableVideoShown();
        }
    }

    @Override
    public void onShowFailed(@Nullable AdRequestManager event, @Nullable AdObject ad, @Nullable Object params, @Nullable LoadingError error) {
        // Only the log and the plain failure notices are issued; the error details are dropped.
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_SHOW_FAILED, Log.LogLevel.verbose);
        if (rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoShowFailed();
        }
        if (nonSkippableCallbacks != null) {
            nonSkippableCallbacks.onNonSkippableVideoShowFailed();
        }
    }

    @Override
    public void onExpired(@NonNull AdRequestManager event, @NonNull AdObject ad) {
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_EXPIRED, Log.LogLevel.verbose);
        if (rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoExpired();
        }
        if (nonSkippableCallbacks != null) {
            nonSkippableCallbacks.onNonSkippableVideoExpired();
        }
    }

    @Override
    public void onClosed(@NonNull AdRequestManager event, @NonNull AdObject ad) {
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_CLOSED,
                String.format("finished: %s", event.isNetworkError), Log.LogLevel.verbose);
        if (rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoClosed(event.isNetworkError);
        }
        if (nonSkippableCallbacks != null) {
            nonSkippableCallbacks.onNonSkippableVideoClosed(event.isNetworkError);
        }
    }

    @Override
    public void onFinished(@NonNull AdRequestManager event, @NonNull AdObject ad, @Nullable Object params) {
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_FINISHED, Log.LogLevel.verbose);
        if (rewardedVideoCallbacks != null) {
            // The reward is read from the RewardedVideoAds controller at the moment the event
            // arrives, not from the ad object passed in.
            rewardedVideoCallbacks.onRewardedVideoFinished(RewardedVideoAds.getController().getReward()
                    .getAmount(), RewardedVideoAds.getController().getReward().getCurrency());
        }
        if (nonSkippableCallbacks != null) {
            // Non-skippable callbacks receive no reward amount or currency.
            nonSkippableCallbacks.onNonSkippableVideoFinished();
        }
    }

    @Override
    public void onClicked(@NonNull AdRequestManager event, @NonNull AdObject ad, @Nullable Object params) {
        Log.log("RewardedVideo", LogConstants.EVENT_NOTIFY_CLICKED, Log.LogLevel.verbose);
        // There is no non-skippable click notice, so only the rewarded callbacks learn of clicks.
        if (rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoClicked();
        }
    }
}
