/*
 * Carries the result of S2SAdTask.requestMraid back into the MREC adapter: a failure goes to the
 * unified MREC callback, and a success hands the returned params to MraidMrecNetwork.loadMraid
 * along with the original ad params and callback.
 */
package ad.renderer.video.adapters.mraid.mrec;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class MraidMrecS2SCallback implements S2SAdTask.Callback {

    @NonNull
    public final UnifiedMrecParams params;
    @NonNull
    public final UnifiedMrecCallback callback;
    @NonNull
    public final MraidMrecNetwork network;

    public MraidMrecS2SCallback(@NonNull MraidMrecNetwork network, @NonNull UnifiedMrecParams params, @NonNull UnifiedMrecCallback callback) {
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
