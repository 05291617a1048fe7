/*
 * Runs the MRAID rewarded flow in two stages: obtainMraidParams builds a new
 * UnifiedMraidNetworkParams from the network params with a close time read from their JSON, and
 * requestMraid starts S2SAdTask.requestMraid with an MraidRewardedS2SCallback bound to this
 * instance. On success that callback calls loadMraid on this same network, and on failure it
 * reports to the rewarded callback.
 */
package ad.renderer.video.adapters.mraid.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.mraid.MraidNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidRewarded;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class MraidRewardedNetwork extends UnifiedMraidRewarded {

    @Override
    public @Nullable UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity, @NonNull UnifiedAdParams unifiedAdParams, @NonNull Object networkParams, @NonNull UnifiedAdCallback unifiedAdCallback) {
        UnifiedRewardedParams params = (UnifiedRewardedParams) unifiedAdParams;
        MraidNetwork.zUaq8CBNQm6aDktxsZ6 mraidParams = (MraidNetwork.zUaq8CBNQm6aDktxsZ6) networkParams;
        UnifiedRewardedCallback callback = (UnifiedRewardedCallback) unifiedAdCallback;

        // optInt falls back to 30 when close_time is absent or cannot be read as an int, so
        // {"close_time": 15} gives 15 and {} gives 30.
        int closeTime = mraidParams.bQZNdleOd0mhzpvEexehXa.optInt("close_time", 30);
        // The builder is seeded from mraidParams, and only the close time is set explicitly here.
        return new UnifiedMraidNetworkParams.Builder(mraidParams).setCloseTime(closeTime).build();
    }

    @Override
    public void requestMraid(@NonNull Context context, @NonNull UnifiedAdParams unifiedAdParams, @NonNull UnifiedMraidNetworkParams unifiedMraidParams, @NonNull UnifiedAdCallback unifiedAdCallback, @NonNull String url) {
        UnifiedRewardedParams params = (UnifiedRewardedParams) unifiedAdParams;
        UnifiedRewardedCallback callback = (UnifiedRewardedCallback) unifiedAdCallback;

        // The rewarded callback is passed both directly and inside the S2S callback, which also
        // captures this network and the ad params needed for the later loadMraid call.
        S2SAdTask.requestMraid(
                context,
                url,
                unifiedMraidParams,
                callback,
                new MraidRewardedS2SCallback(this, params, callback)
        );
    }
}
