/*
 * Video ad renderer built on AdRendererBase, using the video ad type and the default placement.
 * While the global pause flag is set, load posts a PausedLoadTask instead of loading. It builds
 * VideoAdRequest and VideoAdObject instances and treats a video as showing when the network named
 * by the single cached JSON's "status" is playing. It swaps in fallback JSON when a video is
 * playing. On resume it loads again if allowed, and the enabled state is read from the
 * VideoManager singleton.
 */
package ad.renderer.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;

import org.json.JSONObject;

import ads.placement.PlacementManager;

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
public class VideoRenderer extends AdRendererBase {

    public VideoRenderer(BaseAdController<VideoAdObject, VideoAdRequest, ?> adController) {
        super(adController, AdType.Video, PlacementManager.getDefaultPlacement());
        cacheTimeFactor = 1.1f;
        expireTimeFactor = 1.4f;
    }

    @Override
    public void load(Context context, PlacementConfigBase placementConfig) {
        // The cast runs before the pause check, so a config that is not a DebugVideoType throws
        // even while paused.
        DebugVideoType params = (DebugVideoType) placementConfig;
        if (Appodeal.LtM12F6VByNM) {
            HexDigits.post(new PausedLoadTask(this));
        } else {
            super.load(context, params);
        }
    }

    @Override
    public boolean isShowing(AdRequestManager request, int priceFloor) {
        VideoAdRequest videoAdRequest = (VideoAdRequest) request;
        // Only applies when exactly one ad is cached, and cachedJson must be the same object that
        // getCachedJson returns for this price floor. If the floor selects a different entry, the
        // result is false.
        if (videoAdRequest.getCachedCount() == 1) {
            JSONObject cachedAd = videoAdRequest.cachedJson;
            if (cachedAd != null && cachedAd == videoAdRequest.getCachedJson(priceFloor)) {
                // optString gives an empty string for a missing key, so a cached ad without
                // "status" counts as not showing.
                String network = videoAdRequest.cachedJson.optString("status");
                if (!TextUtils.isEmpty(network)) {
                    AdNetwork adNetwork = adNetworks.getNetwork(network);
                    return adNetwork != null && adNetwork.isVideoShowing();
                }
            }
        }
        return false;
    }

    @Override
    public boolean tryFallbackAd(AdNetwork network, JSONObject fallbackJson, String waterfallId, boolean onLoad) {
        // Fallback is handled only at show time (onLoad false), while this network's video is
        // playing, and when more than one request exists.
        if (!onLoad && network != null && network.isVideoShowing() && requests.size() > 1) {
            VideoAdRequest currentVideoRequest = (VideoAdRequest) currentRequest;
            VideoAdRequest prevVideoRequest = (VideoAdRequest) getRequest();
            if (currentVideoRequest != null && prevVideoRequest != null && prevVideoRequest.currentAd != null) {
                String currentFallbackId = prevVideoRequest.currentAd.getId();
                // The fallback JSON is installed only if the waterfall id matches the previous
                // request's current ad. A null fallbackJson clears cachedJson and is not queued.
                if (waterfallId.equals(currentFallbackId)) {
                    currentVideoRequest.cachedJson = fallbackJson;
                    if (fallbackJson != null) {
                        currentVideoRequest.jsonQueue.add(fallbackJson);
                    }
                }
                // The current request is reloaded and true returned whether or not the ids
                // matched.
                app.loading.tasks.RequestLoader.load(currentVideoRequest, 0, false, false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResume(Activity activity) {
        if (initialized && isEnabled()) {
            VideoAdRequest video = (VideoAdRequest) getActiveRequest();
            // Loads on resume when there is no active request or when the active one reports it
            // can load.
            if (video == null || video.canLoad()) {
                loadIfNeeded(activity);
            }
        }
    }

    @Override
    public void initAdNetwork(Context context) {
        // Initialization starts a load through the singleton's controller with a new
        // DebugVideoType.
        VideoManager.getInstance().controller.load(context, new DebugVideoType());
    }

    @Override
    public boolean isEnabled() {
        return VideoManager.getInstance().enabled;
    }

    @Override
    public String getDisabledName() {
        return "video_disabled";
    }

    @Override
    public void onRequestData(JSONObject advertising) {
    }

    @Override
    public AdRequestManager createRequest(PlacementConfigBase params) {
        DebugVideoType videoParams = (DebugVideoType) params;
        return new VideoAdRequest(videoParams);
    }

    @Override
    public AdObject createAdObject(@NonNull AdRequestManager request, @NonNull AdNetwork network, @NonNull AdRequestParams adRequestParams) {
        VideoAdRequest videoAdRequest = (VideoAdRequest) request;
        return new VideoAdObject(videoAdRequest, network, adRequestParams);
    }
}
