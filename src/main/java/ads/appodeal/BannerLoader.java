/*
 * Turns a winning ad response into a banner load on the matching network adapter. Given a
 * response, onAdLoaded looks up the adapter by the response's displayManager, attaches an
 * AdEventTracker to the banner view and wraps the caller's listener in TrackingBannerListener.
 * That way fills, clicks and adapter failures are tracked before they reach the caller.
 */
package ads.appodeal;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodealx.sdk.AdError;
import com.appodealx.sdk.AppodealX;
import com.appodealx.sdk.BannerListener;
import com.appodealx.sdk.BannerView;
import com.appodealx.sdk.InternalAdapterInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerLoader extends AdRequestLoader {

  public final BannerView bannerView;
  public final BannerListener listener;

  public BannerLoader(@NonNull Activity activity,
                      @NonNull BannerView bannerView,
                      long timeoutMillis,
                      @NonNull List<JSONObject> requests,
                      @NonNull BannerListener listener) {
    super(activity, timeoutMillis, requests);
    this.bannerView = bannerView;
    this.listener = listener;
  }

  @Override public void onAdLoaded(@NonNull Activity activity,
                                   @NonNull AdResponse response) {
    InternalAdapterInterface adapter = AppodealX.LtM12F6VByNM.get(response.displayManager);
    // Built before the adapter check so that the missing-adapter case can still report its error
    // against this response.
    AdEventTracker eventTracker = new AdEventTracker(response, timeoutMillis);
    if (adapter != null) {
      bannerView.setEventTracker(eventTracker);
      adapter.setLogging(AppodealX.isLoggingEnabled());
      adapter.loadBanner(activity,
          bannerView,
          response.adapterParams,
          new TrackingBannerListener(listener, eventTracker));
    } else {
      listener.onBannerFailedToLoad(AdError.InternalError);
      // error code reported when no adapter is registered for the network
      eventTracker.reportError("1008");
    }
  }

  /**
   * Request-level errors have no response and so no tracker; they go straight to the caller.
   */
  @Override public void onRequestError(AdError error) {
    listener.onBannerFailedToLoad(error);
  }

  @Override public JSONArray buildAdapterResults(@NonNull Activity activity,
                                                 @NonNull InternalAdapterInterface adapter,
                                                 @NonNull JSONObject impressionRequest) {
    // Supplies the adapter's banner-specific request info for the given impression request.
    return adapter.getBannerRequestInfo(activity, impressionRequest);
  }
}
