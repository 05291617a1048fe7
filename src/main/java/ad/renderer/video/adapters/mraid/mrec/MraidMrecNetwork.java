/*
 * Runs the MRAID MREC flow in two stages: obtainMraidParams returns the network params unchanged
 * as the MRAID params, and requestMraid starts S2SAdTask.requestMraid with an MraidMrecS2SCallback
 * bound to this instance. On success that callback calls loadMraid on this same network, and on
 * failure it reports to the MREC callback.
 */
package ad.renderer.video.adapters.mraid.mrec;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.mraid.MraidNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidMrec;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class MraidMrecNetwork extends UnifiedMraidMrec {

    @Override
    public @Nullable UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity, @NonNull UnifiedAdParams unifiedAdParams, @NonNull Object networkParams, @NonNull UnifiedAdCallback unifiedAdCallback) {
        UnifiedMrecParams params = (UnifiedMrecParams) unifiedAdParams;
        MraidNetwork.zUaq8CBNQm6aDktxsZ6 mraidParams = (MraidNetwork.zUaq8CBNQm6aDktxsZ6) networkParams;
        UnifiedMrecCallback callback = (UnifiedMrecCallback) unifiedAdCallback;

        // The cast object is returned directly as UnifiedMraidNetworkParams, with no close time or
        // other setting added, unlike the rewarded adapter; a networkParams of any other type
        // makes the cast above throw ClassCastException.
        return mraidParams;
    }

    @Override
    public void requestMraid(@NonNull Context context, @NonNull UnifiedAdParams unifiedAdParams, @NonNull UnifiedMraidNetworkParams unifiedMraidParams, @NonNull UnifiedAdCallback unifiedAdCallback, @NonNull String url) {
        UnifiedMrecParams params = (UnifiedMrecParams) unifiedAdParams;
        UnifiedMrecCallback callback = (UnifiedMrecCallback) unifiedAdCallback;

        // The MREC callback is passed both directly and inside the S2S callback, which also
        // captures this network and the ad params needed for the later loadMraid call.
        S2SAdTask.requestMraid(
                context,
                url,
                unifiedMraidParams,
                callback,
                new MraidMrecS2SCallback(this, params, callback)
        );
    }
}
