/*
 * Carries the result of the server ad task back to the MRAID interstitial adapter. It keeps the
 * adapter, params, network params and callback that were captured when the request was made. A
 * failure goes straight to the callback. On success it builds new network params that carry the
 * returned markup, then starts the MRAID load.
 */
package app.mediation.ads.adapters.inneractive.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class S2sMraidCallback implements S2SAdTask.Callback<String> {
    public final InnerActiveMraidInterstitial adapter;
    public final UnifiedInterstitialParams params;
    public final UnifiedMraidNetworkParams networkParams;
    public final UnifiedInterstitialCallback callback;

    public S2sMraidCallback(InnerActiveMraidInterstitial adapter, UnifiedInterstitialParams params, UnifiedMraidNetworkParams networkParams, UnifiedInterstitialCallback callback) {
        this.adapter = adapter;
        this.params = params;
        this.networkParams = networkParams;
        this.callback = callback;
    }

    @Override
    public void onFail(@Nullable LoadingError error) {
        // The error may be null and is passed on as it is.
        callback.onAdLoadFailed(error);
    }

    @Override
    public void onSuccess(@NonNull Context context, String adm) {
        // The builder starts from the original networkParams and only sets adm to the fetched
        // markup, so the other fields match the request.
        adapter.loadMraid(context, params, new UnifiedMraidNetworkParams.Builder(networkParams).setAdm(adm).build(), callback);
    }
}
