/*
 * Decides whether an ad may be shown by running fixed checks in order: initialized, the renderer's
 * disabled flag, segment disabling of its ad type, the global pause flag, then network
 * connectivity. Only when every check passes does control reach the subclass's doShow, with the
 * placement callback resolved first. Any failed check picks a ShowResult and passes it to
 * logShowFailure, and show returns false.
 */
package ad.renderer.video;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.Log;

import ads.placement.PlacementManager;
import ads.placement.SegmentTracker;

/**
 * Base class responsible for showing ads.
 */
public abstract class BaseAdRenderer<AdRequestType extends AdRequestManager<AdObjectType>, AdObjectType extends AdObject, RendererParams extends BaseAdRequest> {

    public BaseAdRenderer(@NonNull String adType) {
    }

    public boolean show(@NonNull Activity activity, @NonNull RendererParams params, @NonNull AdRendererBase<AdObjectType, AdRequestType, ?> renderer) {
        ShowResult result;
        if (!renderer.initialized) {
            result = ShowResult.NOT_INITIALIZED;
        } else {
            // The callback is copied onto the renderer before the remaining checks, so even a show
            // that fails for being disabled or paused leaves renderer.callback set to the caller's
            // callback.
            renderer.callback = params.callback;
            if (renderer.disabled) {
                result = ShowResult.DISABLED;
            } else if (SegmentTracker.getDefaultSegment().adTypes.isDisabled(renderer.adType)) {
                result = ShowResult.DISABLED_BY_SEGMENT;
            } else if (Appodeal.LtM12F6VByNM) {
                result = ShowResult.PAUSED;
            } else if (HexDigits.isNetworkConnected(activity)) {
                // The callback is replaced by the available placement's one, then mirrored onto
                // the renderer so params and renderer share the same callback when doShow runs.
                params.callback = PlacementManager.getAvailablePlacement(activity, params.callback);
                renderer.callback = params.callback;
                return doShow(activity, params, renderer);
            } else {
                result = ShowResult.NETWORK_ERROR;
            }
        }
        // Every failure branch ends here, so each rejected show is logged once before returning
        // false.
        logShowFailure(activity, params, renderer, result);
        return false;
    }

    public abstract boolean doShow(@NonNull Activity activity, @NonNull RendererParams params, @NonNull AdRendererBase<AdObjectType, AdRequestType, ?> renderer);

    /**
     * Overrides must call super, otherwise the failure message is no longer logged.
     */
    @CallSuper
    public void logShowFailure(@NonNull Activity activity, @NonNull RendererParams params, @NonNull AdRendererBase<AdObjectType, AdRequestType, ?> renderer, @NonNull ShowResult result) {
        Log.log(renderer.adType.getDisplayName(), "Show Failed", result.message);
    }

    /**
     * Failure reasons for show; the title argument is not kept, and only message is logged by
     * logShowFailure.
     */
    public static class ShowResult {
        public static final ShowResult NOT_INITIALIZED = new ShowResult("Show Failed", "isn't initialized");
        public static final ShowResult NETWORK_ERROR = new ShowResult("Show Failed", "Network Connection");
        public static final ShowResult PAUSED = new ShowResult("Show Failed", "Pause");
        public static final ShowResult DISABLED = new ShowResult("Show Failed", "disabled");
        public static final ShowResult DISABLED_BY_SEGMENT = new ShowResult("Show Failed", "disabled by segment");

        @NonNull
        public final String message;

        public ShowResult(@NonNull String title, @NonNull String message) {
            this.message = message;
        }
    }
}
