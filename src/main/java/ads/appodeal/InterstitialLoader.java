/*
 * Interstitial counterpart of the banner loader. onAdLoaded finds the network adapter by the
 * response's displayManager, stores a new AdEventTracker on the FullScreenAd and asks the adapter
 * to load the interstitial. It passes the adapter an InternalFullScreenAdListener built from the
 * caller's listener and the tracker. Request errors go straight to the caller, and a missing
 * adapter fails with InternalError.
 */
package ads.appodeal;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodealx.sdk.AdError;
import com.appodealx.sdk.AppodealX;
import com.appodealx.sdk.FullScreenAd;
import com.appodealx.sdk.FullScreenAdListener;
import com.appodealx.sdk.InternalAdapterInterface;
import com.appodealx.sdk.InternalFullScreenAdListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialLoader extends AdRequestLoader {

  public final FullScreenAd fullScreenAd;
  public final FullScreenAdListener listener;

  public InterstitialLoader(@NonNull Activity activity,
                            long timeoutMillis,
                            @NonNull List<JSONObject> requests,
                            @NonNull FullScreenAd fullScreenAd,
                            @NonNull FullScreenAdListener listener) {
    super(activity, timeoutMillis, requests);
    this.fullScreenAd = fullScreenAd;
    this.listener = listener;
  }

  @Override public void onAdLoaded(@NonNull Activity activity,
                                   @NonNull AdResponse response) {
    InternalAdapterInterface adapter = AppodealX.LtM12F6VByNM.get(response.displayManager);
    // Created even when no adapter exists, so that case can report its error code against this
    // response and timeout.
    AdEventTracker eventTracker = new AdEventTracker(response, timeoutMillis);
    if (adapter != null) {
      // Set before the adapter starts loading, so the tracker is already in place for any callback
      // the adapter raises.
      fullScreenAd.k5wfaygFKqAwGNfBkFhwkXS = eventTracker;
      adapter.setLogging(AppodealX.isLoggingEnabled());
      adapter.loadInterstitial(activity,
          response.adapterParams,
          fullScreenAd,
          new InternalFullScreenAdListener(listener, eventTracker));
    } else {
      // The caller hears of the failure before the error is reported to tracking.
      listener.onFullScreenAdFailedToLoad(AdError.InternalError);
      // error code reported when no adapter is registered for the network
      eventTracker.reportError("1008");
    }
  }

  @Override public void onRequestError(AdError error) {
    listener.onFullScreenAdFailedToLoad(error);
  }

  @Override public JSONArray buildAdapterResults(@NonNull Activity activity,
                                                 @NonNull InternalAdapterInterface adapter,
                                                 @NonNull JSONObject impressionRequest) {
    return adapter.getInterstitialRequestInfo(activity, impressionRequest);
  }
}
