/*
 * Handles the result of the server ad fetch for an MREC. On success, the returned markup is added
 * to network params built from the originals and passed back to the adapter's loadMraid. On
 * failure, the error goes straight to the MREC callback, and the adapter is not called.
 */
package ad.renderer.video.adapters.inneractive.mrec;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class MrecLoadCallback implements S2SAdTask.Callback {
    public final InnerActiveMrec adapter;
    public final UnifiedMrecParams params;
    public final UnifiedMraidNetworkParams networkParams;
    public final UnifiedMrecCallback callback;

    public MrecLoadCallback(InnerActiveMrec adapter, UnifiedMrecParams adTypeParams, UnifiedMraidNetworkParams networkParams, UnifiedMrecCallback callback) {
        this.adapter = adapter;
        this.networkParams = networkParams;
        this.params = adTypeParams;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull Context context, Object adObject) {
        // The fetch result must be the markup string; any other type throws ClassCastException
        // here, before loadMraid is reached.
        String adm = (String) adObject;
        // The builder starts from networkParams and only sets adm, then loadMraid renders with the
        // same params and callback as the original request.
        adapter.loadMraid(context, params, new UnifiedMraidNetworkParams.Builder(networkParams).setAdm(adm).build(), callback);
    }

    @Override
    public void onFail(@Nullable LoadingError error) {
        callback.onAdLoadFailed(error);
    }

}
