/*
 * Carries a ServerAdTask result back into the banner's MRAID loading. It keeps the banner, its
 * params, the original MRAID params and the unified callback from requestMraid, and uses them when
 * the task finishes. Each outcome leads to a single call: loadMraid on success, onAdLoadFailed on
 * failure.
 */
package ad.renderer.video.adapters.inneractive.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class MraidLoadCallback implements S2SAdTask.Callback<String> {

    public final InnerActiveMraidBanner banner;
    public final UnifiedBannerParams bannerParams;
    public final UnifiedMraidNetworkParams mraidParams;
    public final UnifiedBannerCallback bannerCallback;

    public MraidLoadCallback(InnerActiveMraidBanner banner,
                             UnifiedBannerParams bannerParams,
                             UnifiedMraidNetworkParams mraidParams,
                             UnifiedBannerCallback bannerCallback) {
        this.banner = banner;
        this.bannerParams = bannerParams;
        this.mraidParams = mraidParams;
        this.bannerCallback = bannerCallback;
    }

    @Override
    public void onSuccess(@NonNull Context context, String adm) {
        // Copies the original MRAID params, including the size chosen in obtainMraidParams, and
        // adds only the markup returned by the server.
        UnifiedMraidNetworkParams serverMraidParams = new UnifiedMraidNetworkParams.Builder(mraidParams)
                .setAdm(adm)
                .build();
        banner.loadMraid(context, bannerParams, serverMraidParams, bannerCallback);
    }

    @Override
    public void onFail(@Nullable LoadingError loadingError) {
        // The error is forwarded exactly as received, including null.
        bannerCallback.onAdLoadFailed(loadingError);
    }
}
