/*
 * Serves a 300x250 MRAID banner whose markup is fetched through ServerAdTask. obtainMraidParams
 * runs first and records adId. requestMraid then starts the fetch with a MrecLoadCallback, which
 * passes the markup back to this adapter.
 */
package ad.renderer.video.adapters.inneractive.mrec;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.renderer.video.adapters.inneractive.ServerAdTask;

import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidMrec;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;

public class InnerActiveMrec extends UnifiedMraidMrec<InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6> {
    /**
     * Assigned only in obtainMraidParams and forwarded by requestMraid, so it stays null if
     * requestMraid runs first on this instance.
     */
    public Integer adId;

    @Override
    public @Nullable UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity, @NonNull UnifiedMrecParams adTypeParams, @NonNull InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6 adSourceParams, @NonNull UnifiedMrecCallback callback) {
        adId = adSourceParams.x9Rzccd8yJeYwY8uJCNrDbNh;
        // The fixed MREC size of 300 by 250 is set on the builder returned by adSourceParams.
        return adSourceParams.bQZNdleOd0mhzpvEexehXa()
                .setWidth(300)
                .setHeight(250)
                .build();
    }

    @Override
    public void requestMraid(@NonNull Context context, @NonNull UnifiedMrecParams adTypeParams, @NonNull UnifiedMraidNetworkParams networkParams, @NonNull UnifiedMrecCallback callback, @NonNull String url) {
        ServerAdTask.launch(context, url, networkParams.restrictedData, new MrecLoadCallback(this, adTypeParams, networkParams, callback), adId);
    }

}
