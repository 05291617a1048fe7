/*
 * Receives the batch result from a NativeAdLoader and reports each ad that has a banner as its own
 * loaded ad. Every ad is given a NativeCallbackAdapter, so its later clicks reach the same
 * callback.
 */
package ad.renderer.video.adapters.mytarget.nativead;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAdLoader;

import java.util.List;

public class NativeLoadListener implements NativeAdLoader.OnLoad {

    public final MyTargetNative adapter;
    public final UnifiedNativeParams params;
    public final UnifiedNativeCallback callback;

    public NativeLoadListener(MyTargetNative adapter, UnifiedNativeParams params, UnifiedNativeCallback callback) {
        this.adapter = adapter;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onLoad(@NonNull List<NativeAd> list) {
        // A single exception ends the whole loop. For a list of 3 where the second ad throws, the
        // first ad is reported loaded, then a failure is reported, and the third ad is never
        // processed.
        try {
            // An empty list produces no callback at all. An ad without a banner gets a listener
            // but is never reported as loaded.
            for (NativeAd nativeAd : list) {
                nativeAd.setListener(new NativeCallbackAdapter(adapter, callback, params));
                if (nativeAd.getBanner() != null) {
                    callback.onAdLoaded(MyTargetNative.buildNativeAd(adapter, params, nativeAd));
                }
            }
        } catch (Exception e) {
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }
}
