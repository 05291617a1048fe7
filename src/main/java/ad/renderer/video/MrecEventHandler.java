/*
 * Forwards MREC ad lifecycle events from the request manager to an optional publisher callback
 * object. Each handler casts the incoming ad object to MrecAdObject, logs the event under the
 * "Mrec" tag at verbose level, then calls the matching MrecCallbacks method only if callbacks is
 * set. When callbacks is null, events are still logged but go no further. The loaded event is the
 * only one that passes data on, the precache flag.
 */
package ad.renderer.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.MrecCallbacks;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.LogConstants;

public class MrecEventHandler extends AdEventListener {

    /**
     * Stays null until assigned from outside, and each handler checks it on every event, so it can
     * be set or cleared at any time.
     */
    public MrecCallbacks callbacks;

    @Override
    public void onAdLoaded(@NonNull AdRequestManager adRequestManager, @NonNull AdObject adObject) {
        // A cast to a different AdObject subtype throws ClassCastException before anything is
        // logged.
        MrecAdObject mrecAdObject = (MrecAdObject) adObject;
        Log.log("Mrec", LogConstants.EVENT_NOTIFY_LOADED,
                String.format("isPrecache: %s", mrecAdObject.isPrecache()), Log.LogLevel.verbose);
        // Runs before the null check, so this happens on every load even when no callbacks are
        // registered.
        Appodeal.hF4falvpd10c();
        if (callbacks != null) {
            // The same precache flag that was just logged is passed through unchanged.
            callbacks.onMrecLoaded(mrecAdObject.isPrecache());
        }
    }

    @Override
    public void onAdLoadFailed(@Nullable AdRequestManager adRequestManager, @Nullable AdObject adObject, @Nullable LoadingError error) {
        MrecAdObject mrecAdObject = (MrecAdObject) adObject;
        Log.log("Mrec", LogConstants.EVENT_NOTIFY_LOAD_FAILED, Log.LogLevel.verbose);
        if (callbacks != null) {
            callbacks.onMrecFailedToLoad();
        }
    }

    @Override
    public void onAdShown(@Nullable AdRequestManager adRequestManager, @Nullable AdObject adObject, @Nullable Object adUnit) {
        MrecAdObject mrecAdObject = (MrecAdObject) adObject;
        Log.log("Mrec", LogConstants.EVENT_NOTIFY_SHOWN, Log.LogLevel.verbose);
        if (callbacks != null) {
            callbacks.onMrecShown();
        }
    }

    @Override
    public void onAdShowFailed(@Nullable AdRequestManager adRequestManager, @Nullable AdObject adObject, @Nullable Object adUnit, @Nullable LoadingError error) {
        MrecAdObject mrecAdObject = (MrecAdObject) adObject;
        Log.log("Mrec", LogConstants.EVENT_NOTIFY_SHOW_FAILED, Log.LogLevel.verbose);
        if (callbacks != null) {
            callbacks.onMrecShowFailed();
        }
    }

    @Override
    public void onAdExpired(@NonNull AdRequestManager adRequestManager, @NonNull AdObject adObject) {
        MrecAdObject mrecAdObject = (MrecAdObject) adObject;
        Log.log("Mrec", LogConstants.EVENT_NOTIFY_EXPIRED, Log.LogLevel.verbose);
        if (callbacks != null) {
            callbacks.onMrecExpired();
        }
    }

    @Override
    public void onAdClicked(@NonNull AdRequestManager adRequestManager, @NonNull AdObject adObject, @Nullable Object view) {
        MrecAdObject mrecAdObject = (MrecAdObject) adObject;
        Log.log("Mrec", LogConstants.EVENT_NOTIFY_CLICKED, Log.LogLevel.verbose);
        if (callbacks != null) {
            callbacks.onMrecClicked();
        }
    }
}
