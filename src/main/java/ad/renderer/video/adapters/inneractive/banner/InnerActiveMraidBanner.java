/*
 * Requests MRAID banner markup for an InnerActive placement. obtainMraidParams reads the slot
 * number and size from the network params and builds the MRAID params. requestMraid then checks
 * that size against the container limits and launches a ServerAdTask, whose result
 * MraidLoadCallback feeds back into loadMraid. slotId is set in obtainMraidParams and read in
 * requestMraid, so requestMraid relies on obtainMraidParams having run first.
 */
package ad.renderer.video.adapters.inneractive.banner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidBanner;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import ad.renderer.video.adapters.inneractive.ServerAdTask;

public class InnerActiveMraidBanner extends UnifiedMraidBanner<InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6> {

    public Integer slotId;

    @Nullable
    @Override
    public UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity,
                                                       @NonNull UnifiedBannerParams params,
                                                       @NonNull InnerActiveNetwork.zUaq8CBNQm6aDktxsZ6 inneractiveAd,
                                                       @NonNull UnifiedBannerCallback callback) {
        slotId = inneractiveAd.x9Rzccd8yJeYwY8uJCNrDbNh;
        // A missing width or height falls back to the standard 320x50 banner size.
        int width = inneractiveAd.k5wfaygFKqAwGNfBkFhwkXS.optInt("width", 320);
        int height = inneractiveAd.k5wfaygFKqAwGNfBkFhwkXS.optInt("height", 50);

        return inneractiveAd.bQZNdleOd0mhzpvEexehXa()
                .setWidth(width)
                .setHeight(height)
                .build();
    }

    @Override
    public void requestMraid(@NonNull Context context,
                             @NonNull UnifiedBannerParams params,
                             @NonNull UnifiedMraidNetworkParams mraidParams,
                             @NonNull UnifiedBannerCallback callback,
                             @NonNull String serverUrl) {
        // For example, a 728x90 creative in a slot whose maximum width is 360 fails with
        // IncorrectAdunit before any network request is made.
        if (mraidParams.width > params.getMaxWidth(context) || mraidParams.height > params.getMaxHeight(context)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        MraidLoadCallback mraidLoadCallback = new MraidLoadCallback(this, params, mraidParams, callback);

        // slotId fills the minSpeed parameter of launch, so a positive value turns on the timed
        // read and rejects responses slower than that many bytes per millisecond; null or a
        // non-positive value skips the timed read.
        ServerAdTask.launch(context, serverUrl, mraidParams.restrictedData, mraidLoadCallback, slotId);
    }
}
