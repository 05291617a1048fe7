/*
 * Supplies the video-specific callbacks for the shared ad request flow. Each method casts the
 * generic request and ad to VideoAdRequest and VideoAd, then reads or updates the request's cached
 * JSON, the playback state or the global video config. Error paths release playback and can mark
 * the config's video type as failed. Closing resets the debug request, clears the controller's
 * displayed request and then completes the show.
 */
package ad.renderer.video;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;

import org.json.JSONObject;

import ad.core.video.VideoAdController;

@VisibleForTesting
public class VideoAdRequestHandler extends AdCallbacks {

    @Override
    public void reloadIfNeeded(AdRequestManager request) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        if (!videoRequest.isExcluded && VideoAdsConfig.getInstance().loadingEnabled) {
            AdRequestManager lastRequest = (VideoAdRequest) controller.getLastRequest();
            // A new load starts only when there is no previous request or the last one has
            // finished, so an unfinished request is never overlapped by a second one.
            if (lastRequest == null || lastRequest.isFinished()) {
                controller.startLoading(Appodeal.x9Rzccd8yJeYwY8uJCNrDbNh);
            }
        }
    }

    @Override
    public void onShowSkipped(AdRequestManager request) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        // Loads the video again with 0 and both flags false; onFinished makes the same call with
        // the last flag true.
        VideoAdController.loadVideo(videoRequest, 0, false, false);
    }

    @Override
    public boolean isNotLoaded(AdRequestManager request) {
        // A request counts as not loaded for as long as it holds no cached JSON.
        return ((VideoAdRequest) request).cachedJson == null;
    }

    @Override
    public boolean isSameId(AdRequestManager request, AdObject item) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        JSONObject cachedJson = videoRequest.cachedJson;
        // Matches whenever nothing is cached yet; otherwise it needs a non-null ad whose id equals
        // the "id" field of the cached JSON.
        return cachedJson == null || videoAd != null && cachedJson.optString("id").equals(videoAd.getId());
    }

    @Override
    public void onReadyToShow(AdRequestManager request, AdObject item, boolean isPrecache) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        // The request is marked preloaded and listeners are notified only when isReady accepts
        // this ad.
        if (isReady(videoRequest, videoAd, isPrecache)) {
            videoRequest.isPreloaded = true;
            notifyLoaded(videoRequest, videoAd);
        }

        // Runs whatever isReady returned, and item must be non-null here. In test mode, a
        // non-precache ad triggers a fresh request for the controller's ad type.
        if (!videoAd.isPrecache() && videoRequest.isTestMode) {
            VideoAdController.requestVideo(Appodeal.q2lgqCjggzYSFMhrBbl0,
                    new BaseAdRequest(controller.getAdType()));
        }
    }

    @Override
    public void onVideoShown(AdRequestManager request, AdObject item) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        videoAd.unifiedParams.setVideoShowing(true);
    }

    @Override
    public boolean canPlay(AdRequestManager request, AdObject item) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        // Reference comparison: this is true only when the first cached entry is the very same
        // object as cachedJson. With zero cached entries it is false, and the decision falls to
        // the base check.
        boolean isVoidBest = videoRequest.getCachedCount() > 0
                && videoRequest.getCachedAt(0) == videoRequest.cachedJson;
        // Test mode blocks playback in every case; otherwise the first-entry match alone is
        // enough.
        return !videoRequest.isTestMode && (isVoidBest || super.canPlay(videoRequest, videoAd));
    }

    @Override
    public void onFinished(AdRequestManager request) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAdController.loadVideo(videoRequest, 0, false, true);
    }

    @Override
    public boolean shouldReload(AdRequestManager request, AdObject item, Object loadedFrom) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        return false;
    }

    @Override
    public void onError(@Nullable AdRequestManager request, @Nullable AdObject item, @Nullable LoadingError error) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;

        // The request and item may be null, because a cast of null succeeds. The failed flag is
        // set only for a non-null request while the controller still has requests.
        Appodeal.hF4falvpd10c();
        VideoPlayback.release();
        if (videoRequest != null && !controller.requests.isEmpty()) {
            VideoAdsConfig.getInstance().videoType.failed = true;
        }
    }

    @Override
    public void onLoadError(AdRequestManager request, AdObject item, LoadingError error) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        Appodeal.hF4falvpd10c();
        // Unlike onError, this marks the video type as failed with no condition.
        VideoAdsConfig.getInstance().videoType.failed = true;
    }

    @Override
    public void onClosed(AdRequestManager request, AdObject item) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        // The debug request is created lazily, so the reset below always has an instance to work
        // on.
        if (VideoAdController.debugVideoRequest == null) {
            VideoAdController.debugVideoRequest = new TypedAdRequest<>("debug_video");
        }
        VideoAdController.debugVideoRequest.reset();
        VideoPlayback.release();
        // The displayed request is cleared and the showing flag is dropped before the show is
        // completed.
        controller.displayedRequest = null;
        videoAd.unifiedParams.setVideoShowing(false);
        completeShow(videoRequest);
    }

    @Override
    public void onDataRemoved(AdRequestManager request, AdObject item) {
        VideoAdRequest videoRequest = (VideoAdRequest) request;
        VideoAd videoAd = (VideoAd) item;
        super.onDataRemoved(videoRequest, videoAd);
        // Reference comparison: the cached JSON is cleared only when it is this ad's own JSON
        // object, so removing any other ad keeps it.
        if (videoRequest.cachedJson == videoAd.getJsonData()) {
            videoRequest.clearJson(null);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public VideoAdRequestHandler() {
        // Binds the handler to the shared config's video type, which is the same object whose
        // failed flag the error paths set.
        super(VideoAdsConfig.getInstance().videoType);
    }
}
