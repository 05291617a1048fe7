/*
 * Forwards events from one myTarget NativeAd to the unified native callback. A load builds the
 * unified ad through MyTargetNative.buildNativeAd, a no-fill reports a load failure, and a click
 * reports the ad's hashCode as its id. The show and video events are left empty.
 */
package ad.renderer.video.adapters.mytarget.nativead;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

public class NativeCallbackAdapter implements NativeAd.NativeAdListener {

    public final MyTargetNative adapter;
    public final UnifiedNativeCallback callback;
    public final UnifiedNativeParams params;

    public NativeCallbackAdapter(MyTargetNative adapter, UnifiedNativeCallback callback, UnifiedNativeParams params) {
        this.adapter = adapter;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onLoad(@NonNull final NativePromoBanner nativePromoBanner, @NonNull final NativeAd nativeAd) {
        // An exception thrown while building the ad is turned into LoadingError.InternalError, so
        // the load still ends in exactly one callback.
        try {
            callback.onAdLoaded(MyTargetNative.buildNativeAd(adapter, params, nativeAd));
        } catch (Exception e) {
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void onNoAd(@NonNull String s, @NonNull NativeAd nativeAd) {
        // The SDK's reason text is only printed. The failure itself is reported with a null error.
        callback.printError(s, null);
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onVideoComplete(@NonNull NativeAd nativeAd) {
    }

    @Override
    public void onClick(@NonNull NativeAd nativeAd) {
        // This hashCode matches MyTargetNativeAd.getAdId, which links the click to the unified ad.
        callback.onAdClicked(nativeAd.hashCode(), null);
    }

    @Override
    public void onShow(@NonNull NativeAd nativeAd) {
    }

    @Override
    public void onVideoPause(@NonNull NativeAd nativeAd) {
    }

    @Override
    public void onVideoPlay(@NonNull NativeAd nativeAd) {
    }
}
