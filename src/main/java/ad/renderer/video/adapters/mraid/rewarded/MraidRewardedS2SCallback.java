/*
 * Carries the result of S2SAdTask.requestMraid back into the rewarded adapter: a failure goes to
 * the unified rewarded callback, and a success hands the returned params to
 * MraidRewardedNetwork.loadMraid along with the original ad params and callback.
 */
package ad.renderer.video.adapters.mraid.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class MraidRewardedS2SCallback implements S2SAdTask.Callback {

    @NonNull
    public final UnifiedRewardedParams params;
    @NonNull
    public final UnifiedRewardedCallback callback;
    @NonNull
    public final MraidRewardedNetwork network;

    public MraidRewardedS2SCallback(@NonNull MraidRewardedNetwork network, @NonNull UnifiedRewardedParams params, @NonNull UnifiedRewardedCallback callback) {
        this.network = network;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onFail(@Nullable LoadingError loadingError) {
        // The error may be null and is forwarded unchanged.
        callback.onAdLoadFailed(loadingError);
    }

    @Override
    public void onSuccess(@NonNull Context context, @NonNull Object networkParams) {
        // The success payload must be a UnifiedMraidNetworkParams or this cast throws; the local
        // name shadows the params field, hence this.params below.
        UnifiedMraidNetworkParams params = (UnifiedMraidNetworkParams) networkParams;
        network.loadMraid(context, this.params, params, callback);
    }
}
