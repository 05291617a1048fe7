/*
 * Adapts an AdColony interstitial to the unified video interface. load casts the generic
 * parameters to their video and AdColony types and starts an asynchronous request whose outcome
 * goes to a listener. show plays the stored interstitial and onDestroy releases it. The public
 * interstitial field is the state these steps share: show succeeds only once it holds an unexpired
 * ad, and onDestroy empties it.
 */
package ad.renderer.video.adapters.adcolony.video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.appodeal.ads.adapters.adcolony.AdcolonyV3Network;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;

public class AdColonyVideo extends UnifiedVideo {

    public AdColonyInterstitial interstitial;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedAdParams unifiedAdParams,
                     @NonNull Object requestParams,
                     @NonNull UnifiedAdCallback callback) throws Exception {
        UnifiedVideoParams videoParams = (UnifiedVideoParams) unifiedAdParams;
        AdcolonyV3Network.zUaq8CBNQm6aDktxsZ6 adColonyParams = (AdcolonyV3Network.zUaq8CBNQm6aDktxsZ6) requestParams;
        UnifiedVideoCallback videoCallback = (UnifiedVideoCallback) callback;
        // load returns before any result arrives; outcomes are left to this listener, which is
        // given both the video callback and this adapter.
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener(videoCallback, this);
        // The two request values are passed to AdColony as they stand, taken from the network's
        // parameter object.
        AdColony.requestInterstitial(adColonyParams.bQZNdleOd0mhzpvEexehXa, listener, adColonyParams.k5wfaygFKqAwGNfBkFhwkXS);
    }

    @Override
    public void onDestroy() {
        if (interstitial != null) {
            // The listener is detached before destroy so that it is no longer attached to the
            // discarded ad. Clearing the field afterwards makes a later show report failure and a
            // repeated onDestroy do nothing.
            interstitial.setListener(null);
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback callback) {
        UnifiedAdCallback videoCallback = (UnifiedVideoCallback) callback;
        // Ready means assigned and not expired. A never-set ad or an expired one goes to
        // onAdShowFailed instead of being shown.
        boolean isReady = interstitial != null && !interstitial.isExpired();
        if (isReady) {
            interstitial.show();
        } else {
            videoCallback.onAdShowFailed();
        }
    }
}
