/*
 * Adapts an InnerActive MRAID interstitial that is fetched from a server before it is rendered.
 * obtainMraidParams records zoneId from the network object and builds MRAID params at a fixed 320
 * by 480 size. requestMraid then starts a ServerAdTask, and its S2sMraidCallback feeds the fetched
 * markup back into this adapter's loadMraid. zoneId is set only in obtainMraidParams, so it must
 * run before requestMraid.
 */
package app.mediation.ads.adapters.inneractive.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidInterstitial;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;

import ad.renderer.video.adapters.inneractive.ServerAdTask;

public class InnerActiveMraidInterstitial extends UnifiedMraidInterstitial<InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6> {

    /**
     * Stays null until obtainMraidParams runs; requestMraid passes whatever value it holds to the
     * task.
     */
    public Integer zoneId;

    @Nullable
    @Override
    public UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity, @NonNull UnifiedInterstitialParams params, @NonNull InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6 network, @NonNull UnifiedInterstitialCallback callback) {
        zoneId = network.x9Rzccd8yJeYwY8uJCNrDbNh;
        // The size is always 320 by 480, whatever the params or activity.
        return network.bQZNdleOd0mhzpvEexehXa()
                .setWidth(320)
                .setHeight(480)
                .build();
    }

    @Override
    public void requestMraid(@NonNull Context context, @NonNull UnifiedInterstitialParams params, @NonNull UnifiedMraidNetworkParams networkParams, @NonNull UnifiedInterstitialCallback callback, @NonNull String adm) {
        // The task's result goes to S2sMraidCallback, which either reports the failure or calls
        // loadMraid on this adapter with the returned markup.
        ServerAdTask.launch(
                context,
                adm,
                networkParams.restrictedData,
                new S2sMraidCallback(this, params, networkParams, callback),
                zoneId
        );
    }

}
