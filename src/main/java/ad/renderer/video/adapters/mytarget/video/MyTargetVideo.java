/*
 * Shows a myTarget InterstitialAd as a unified video ad. load builds the interstitial, passes its
 * custom params to bQZNdleOd0mhzpvEexehXa, attaches an InterstitialCallbackAdapter and starts
 * loading. show plays the ad, and onDestroy destroys and clears it. The interstitialAd field links
 * these three calls, so show before load or after onDestroy reports a show failure.
 */
package ad.renderer.video.adapters.mytarget.video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetNetwork;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.my.target.ads.InterstitialAd;

public class MyTargetVideo extends UnifiedVideo {

    public InterstitialAd interstitialAd;

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback unifiedAdCallback) {
        UnifiedVideoCallback callback = (UnifiedVideoCallback)unifiedAdCallback;
        // The field is non-null only between load and onDestroy. It does not show whether loading
        // succeeded.
        if(interstitialAd != null) {
            interstitialAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedAdParams params, @NonNull Object requestData, @NonNull UnifiedAdCallback unifiedAdCallback) throws Exception {
        // The casts throw ClassCastException for any callback, params or request data of another
        // type, and the throws clause lets it escape.
        UnifiedVideoCallback callback = (UnifiedVideoCallback)unifiedAdCallback;
        UnifiedVideoParams videoParams = (UnifiedVideoParams) params;
        MyTargetNetwork.zUaq8CBNQm6aDktxsZ6 requestParams =
                (MyTargetNetwork.zUaq8CBNQm6aDktxsZ6) requestData;

        interstitialAd = new InterstitialAd(requestParams.bQZNdleOd0mhzpvEexehXa, activity);
        // The custom params are set before load() so that they apply to this request.
        requestParams.bQZNdleOd0mhzpvEexehXa(interstitialAd.getCustomParams());
        // The listener is attached before load() so the load result reaches the callback.
        interstitialAd.setListener(new InterstitialCallbackAdapter(callback));
        interstitialAd.load();
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the field makes a repeated onDestroy a no-op and makes a later show report
            // onAdShowFailed.
            interstitialAd = null;
        }
    }
}
