/*
 * A load task for a video ad. When it runs, it reports the request start to the Appodeal
 * dispatcher and to any app request callbacks, may stamp the ad's load start time, and logs a
 * "Load Start" event. Load errors are passed to the controller's listener as no-fill.
 */
package ad.renderer.video;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealRequestCallbacks;
import com.appodeal.ads.LoadingError;

public class VideoLoadAction extends AdLoadTask {

    public final AdRendererBase controller;
    public final AdObject adItem;
    public final AdRequestManager adPolicy;

    public VideoLoadAction(AdRendererBase controller, AdRequestManager source, AdObject value, int placementId, AdObject adItem, AdRequestManager adPolicy) {
        super(source, value, placementId);
        this.controller = controller;
        this.adItem = adItem;
        this.adPolicy = adPolicy;
    }

    @Override
    public void onLoadError(@Nullable LoadingError e) {
        controller.loadListener.handleNoFill(adPolicy, adItem, e);
    }

    @Override
    public void execute() {
        AdCallbackDispatcher ad = Appodeal.PnZgpnWSYtrQiV3OBDB4i5i9WS35C;
        // When the dispatcher is null, the start notifications are skipped, but the timing and
        // logging below still run.
        if (ad != null) {
            int placementId = controller.adType.getNotifyType();
            String placementName = adItem.placementName;
            String adId = adItem.getId();

            // Only tracked placements record the ad id and the current time, keyed by the notify
            // type.
            if (ad.isTracked(placementId)) {
                Pair<String, Long> requestInfo = new Pair<>(adId, System.currentTimeMillis());
                ad.requestStarts.put(placementId, requestInfo);
            }

            AppodealRequestCallbacks requestCallbacks = ad.requestCallbacks;
            if (requestCallbacks != null) {
                requestCallbacks.onRequestStart(placementId, placementName, "");
            }
        }
        AdLoadListener loadListener = controller.loadListener;
        // The start time is stamped only when the policy asks for load-time tracking of this item.
        if (adPolicy.shouldTrackLoadTime(adItem)) {
            adItem.loadStats.markLoadStart(System.currentTimeMillis());
        }
        loadListener.eventLogger.log("Load Start", adItem, null);
    }
}
