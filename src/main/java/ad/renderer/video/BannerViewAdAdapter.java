/*
 * Base for ad objects that render into a view: subclasses supply the layout and title resource ids
 * for a given context, and destroy releases the unified ad and drops the held view.
 */
package ad.renderer.video;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.unified.UnifiedAd;
import com.appodeal.ads.unified.UnifiedViewAd;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.appodeal.ads.unified.UnifiedViewAdParams;

public abstract class BannerViewAdAdapter<AdRequestType extends AdRequestManager, UnifiedAdType extends UnifiedViewAd, UnifiedAdParamsType extends UnifiedViewAdParams, UnifiedAdCallbackType extends UnifiedViewAdCallback>
        extends AdObject<AdRequestType, UnifiedAdType, UnifiedAdParamsType, UnifiedAdCallbackType> {
    public @Nullable
    View adView;

    public BannerViewAdAdapter(@NonNull AdRequestType adRequest, @NonNull AdNetwork adNetwork,
                        @NonNull AdRequestParams requestParams, int adIndex) {
        super(adRequest, adNetwork, requestParams, adIndex);
    }

    @Override
    public void destroy() {
        // Reads the field into a local once, so the null check and the onDestroy call act on the
        // same reference.
        UnifiedAd ad = unifiedAd;
        if (ad != null) {
            ad.onDestroy();
        }
        // Cleared even when no unified ad exists, so the view is never kept after destroy.
        adView = null;
    }

    public abstract int getBannerLayoutId(Context context);

    public abstract int getBannerTitleId(Context context);
}
