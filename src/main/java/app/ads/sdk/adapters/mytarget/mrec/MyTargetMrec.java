/*
 * Loads an MREC through a myTarget view. It creates the view for the activity and initializes it
 * with the network parameter's bQZNdleOd0mhzpvEexehXa value. It passes the view's custom
 * parameters to networkParams.bQZNdleOd0mhzpvEexehXa, attaches an MrecListener bound to the
 * callback, then starts loading. onDestroy releases the view.
 */
package app.ads.sdk.adapters.mytarget.mrec;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetNetwork;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.my.target.ads.MyTargetView;

public class MyTargetMrec extends UnifiedMrec<MyTargetNetwork.zUaq8CBNQm6aDktxsZ6> {

    public MyTargetView targetView;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedMrecParams params, @NonNull MyTargetNetwork.zUaq8CBNQm6aDktxsZ6 networkParams, @NonNull UnifiedMrecCallback callback) throws Exception {
        targetView = new MyTargetView(activity);
        targetView.init(networkParams.bQZNdleOd0mhzpvEexehXa, 1, false);

        networkParams.bQZNdleOd0mhzpvEexehXa(targetView.getCustomParams());

        // The listener is attached before load so load results reach the callback.
        targetView.setListener(new MrecListener(callback));

        targetView.load();
    }


    @Override
    public void onDestroy() {
        if (targetView != null) {
            targetView.destroy();
            // Clearing the field makes a repeated onDestroy call do nothing.
            targetView = null;
        }
    }
}
