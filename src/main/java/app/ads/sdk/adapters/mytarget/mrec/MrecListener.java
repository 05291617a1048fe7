/*
 * Forwards myTarget view events to the unified MREC callback. A load hands the view over. A no-ad
 * result is printed as an error and then reported as a load failure. Clicks are forwarded and
 * shows are ignored.
 */
package app.ads.sdk.adapters.mytarget.mrec;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.my.target.ads.MyTargetView;

public class MrecListener implements MyTargetView.MyTargetViewListener {

    public final UnifiedMrecCallback callback;

    public MrecListener(UnifiedMrecCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoad(@NonNull MyTargetView myTargetView) {
        callback.onAdLoaded(myTargetView);
    }

    @Override
    public void onNoAd(@NonNull String s, @NonNull MyTargetView myTargetView) {
        callback.printError(s, null);
        // The failure carries no reason object; the message text reaches the callback only through
        // printError.
        callback.onAdLoadFailed(null);

    }

    @Override
    public void onShow(@NonNull MyTargetView myTargetView) {
    }

    @Override
    public void onClick(@NonNull MyTargetView myTargetView) {
        callback.onAdClicked();
    }
}
