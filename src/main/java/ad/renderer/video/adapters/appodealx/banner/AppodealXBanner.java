/*
 * Adapts an AppodealX banner to the unified banner contract: load builds a list of ad JSON
 * objects, passes it with the activity to AppodealXNetwork, then creates a BannerView and loads it
 * with a BannerEventForwarder that relays the view's events to the unified callback. The view and
 * placement id are kept in fields so later lifecycle calls can reach them: onShow tracks an
 * impression, onError reports timeouts to the view, and onDestroy releases it. Before load has
 * created a view, or after onDestroy, these calls do nothing for the view apart from their
 * superclass calls.
 */
package ad.renderer.video.adapters.appodealx.banner;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.appodealx.AppodealXNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodealx.sdk.AdError;
import com.appodealx.sdk.BannerListener;
import com.appodealx.sdk.BannerView;

import java.util.List;

import org.json.JSONObject;

public class AppodealXBanner extends UnifiedBanner {

    @VisibleForTesting
    public BannerView bannerView;
    @VisibleForTesting
    public int placementId;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedAdParams unifiedAdParams, @NonNull Object networkParams, @NonNull UnifiedAdCallback unifiedAdCallback) throws Exception {
        UnifiedBannerParams params = (UnifiedBannerParams) unifiedAdParams;
        AppodealXNetwork.KfXJhduNgXVDUXz bannerParams = (AppodealXNetwork.KfXJhduNgXVDUXz) networkParams;
        UnifiedBannerCallback callback = (UnifiedBannerCallback) unifiedAdCallback;

        // The same list goes to the network helper, to loadAd and to the forwarder, so all three
        // work on one set of ads.
        List<JSONObject> loadedAds = AppodealXNetwork.LtM12F6VByNM(bannerParams.k5wfaygFKqAwGNfBkFhwkXS, bannerParams.q2lgqCjggzYSFMhrBbl0, 4);
        AppodealXNetwork.k5wfaygFKqAwGNfBkFhwkXS(activity, bannerParams.LtM12F6VByNM, loadedAds);

        // Integer.parseInt throws NumberFormatException for a non-numeric placement id, which
        // leaves load through its throws clause before any view is created; Long.parseLong below
        // behaves the same for the segment id.
        placementId = Integer.parseInt(params.obtainPlacementId());

        // A new view replaces any earlier reference without destroying it, so onDestroy only
        // releases the most recent one.
        bannerView = new BannerView(activity);
        bannerView.loadAd(bannerParams.bQZNdleOd0mhzpvEexehXa, loadedAds, Long.parseLong(params.obtainSegmentId()), new BannerEventForwarder(callback, loadedAds));
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
            // Clearing the field makes repeated onDestroy calls harmless and turns the view work
            // in onShow and onError into no-ops.
            bannerView = null;
        }
    }

    @Override
    public void onError(LoadingError loadingError) {
        super.onError(loadingError);
        // The superclass is told about every error first; only a timeout is then also reported to
        // the view.
        if (bannerView != null && LoadingError.TimeoutError == loadingError) {
            bannerView.trackError(1005);
        }
    }

    @Override
    public void onShow() {
        // The impression uses the placement id parsed in load and is tracked before the superclass
        // handles the show.
        if (bannerView != null) {
            bannerView.trackImpression(placementId);
        }
        super.onShow();
    }

    /**
     * Translates BannerListener events into unified callback calls, keeping the loaded ad list so
     * onBannerLoaded can check the view's ad id against it.
     */
    @VisibleForTesting
    public static final class BannerEventForwarder implements BannerListener {

        @NonNull
        public final UnifiedBannerCallback callback;
        @NonNull
        public final List<JSONObject> loadedAds;

        public BannerEventForwarder(@NonNull UnifiedBannerCallback callback, @NonNull List<JSONObject> loadedAds) {
            this.callback = callback;
            this.loadedAds = loadedAds;
        }

        @Override
        public void onBannerClicked() {
            callback.onAdClicked();
        }

        @Override
        public void onBannerExpired() {
            callback.onAdExpired();
        }

        @Override
        public void onBannerFailedToLoad(@NonNull AdError adError) {
            callback.printError(adError.toString(), null);
            // Every load failure is reported as NoFill, after the raw AdError text has been
            // printed.
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Bundle extras = new Bundle();
            extras.putString("demand_source", bannerView.getDemandSource());
            extras.putDouble("ecpm", bannerView.getEcpm());
            // Demand source and eCPM are always added; the id extra is added only when the helper
            // returns non-null for the view's ad id and loadedAds.
            if (AppodealXNetwork.bQZNdleOd0mhzpvEexehXa(bannerView.getAdId(), loadedAds) != null) {
                extras.putString("id", bannerView.getAdId());
            }
            // Ad info is sent before onAdLoaded, which passes -1 as the first size argument and
            // the banner's own height as the second.
            callback.onAdInfoRequested(extras);
            callback.onAdLoaded(bannerView, -1, bannerView.getBannerHeight());
        }
    }
}
