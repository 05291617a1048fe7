/*
 * Connects the server ad fetch to the native callback. A successful response is parsed by the
 * adapter and reported as loaded, while fetch errors are forwarded unchanged.
 */
package ad.renderer.video.adapters.inneractive.nativeads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.tasks.S2SAdTask;

import org.json.JSONException;

public class NativeLoadCallback implements S2SAdTask.Callback {
    public final InnerActiveNative adapter;
    public final UnifiedNativeCallback callback;

    public NativeLoadCallback(InnerActiveNative adapter, UnifiedNativeCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull Context context, Object adObject) {
        // The response must be a String; any other type throws ClassCastException outside the try
        // block.
        String adm = (String) adObject;
        try {
            InnerActiveNative.InnerActiveNativeAd ad = adapter.parseNativeAd(adm);
            callback.onAdLoaded(ad);
        } catch (JSONException e) {
            // Malformed or incomplete JSON is reported as IncorrectAdunit rather than passing on
            // the parser's exception.
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
        }
    }

    @Override
    public void onFail(@Nullable LoadingError error) {
        callback.onAdLoadFailed(error);
    }
}
