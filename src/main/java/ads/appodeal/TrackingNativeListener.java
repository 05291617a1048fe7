/*
 * Native-ad twin of the banner tracking listener: on load it records the fill, gives the native
 * object the tracker and the response's id, network, demand source and price, then hands it to the
 * wrapped listener.
 */
package ads.appodeal;

import androidx.annotation.NonNull;

import com.appodealx.sdk.AdError;
import com.appodealx.sdk.NativeAdObject;
import com.appodealx.sdk.NativeListener;

public class TrackingNativeListener implements NativeListener {

  public final NativeListener delegate;
  public final AdEventTracker ad;

  public TrackingNativeListener(@NonNull NativeListener delegate, @NonNull AdEventTracker eventTracker) {
    this.delegate = delegate;
    ad = eventTracker;
  }

  @Override public void onNativeLoaded(NativeAdObject nativeAdObject) {
    ad.trackFill();
    nativeAdObject.setEventTracker(ad);
    nativeAdObject.bQZNdleOd0mhzpvEexehXa = ad.response.identifier;
    nativeAdObject.setNetworkName(ad.response.displayManager);
    nativeAdObject.setDemandSource(ad.response.demandSource);
    nativeAdObject.setEcpm(ad.response.price);
    delegate.onNativeLoaded(nativeAdObject);
  }

  @Override public void onNativeFailedToLoad(@NonNull AdError adError) {
    // error code reported when the adapter fails to load the ad
    ad.reportError("1010");
    delegate.onNativeFailedToLoad(adError);
  }

  /**
   * Expiry passes through untracked.
   */
  @Override public void onNativeExpired() {
    delegate.onNativeExpired();
  }

  @Override public void onNativeClicked() {
    // Unlike the banner listener, the click reaches the delegate before it is tracked.
    delegate.onNativeClicked();
    ad.trackClick();
  }

}
