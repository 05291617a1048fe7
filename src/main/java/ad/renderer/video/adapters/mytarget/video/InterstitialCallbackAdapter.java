/*
 * Maps InterstitialAd listener events for MyTargetVideo onto the unified video callback: load,
 * no-fill, click, display and dismiss. onVideoCompleted is reported as onAdFinished.
 */
package ad.renderer.video.adapters.mytarget.video;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.my.target.ads.InterstitialAd;

public class InterstitialCallbackAdapter implements InterstitialAd.InterstitialAdListener {

    public final UnifiedVideoCallback callback;

    public InterstitialCallbackAdapter(UnifiedVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoad(@NonNull InterstitialAd interstitialAd) {
        callback.onAdLoaded();
    }

    @Override
    public void onNoAd(@NonNull String s, @NonNull InterstitialAd interstitialAd) {
        // The reason text is only printed. The failure is reported with a null error.
        callback.printError(s, null);
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onClick(@NonNull InterstitialAd interstitialAd) {
        callback.onAdClicked();
    }

    @Override
    public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
        // onAdFinished comes only from this event, so a show that never reaches video completion
        // never reports a finish.
        callback.onAdFinished();
    }

    @Override
    public void onDismiss(@NonNull InterstitialAd interstitialAd) {
        callback.onAdClosed();
    }

    @Override
    public void onDisplay(@NonNull InterstitialAd interstitialAd) {
        callback.onAdShown();
    }
}
