/*
 * Wraps a caller's BannerListener so that banner events are also recorded on an AdEventTracker.
 * Before passing a loaded banner on, it stamps the banner with the response's id, network name,
 * demand source and price as eCPM.
 */
package ads.appodeal;

import androidx.annotation.NonNull;

import com.appodealx.sdk.AdError;
import com.appodealx.sdk.BannerListener;
import com.appodealx.sdk.BannerView;

public class TrackingBannerListener implements BannerListener {

  public final BannerListener delegate;
  public final AdEventTracker ad;

  public TrackingBannerListener(@NonNull BannerListener delegate, @NonNull AdEventTracker eventTracker) {
    this.delegate = delegate;
    ad = eventTracker;
  }

  @Override public void onBannerLoaded(BannerView bannerView) {
    // The fill is tracked first and the metadata set next, so the delegate receives a fully
    // described banner.
    ad.trackFill();
    bannerView.setAdId(ad.response.identifier);
    bannerView.setNetworkName(ad.response.displayManager);
    bannerView.setDemandSource(ad.response.demandSource);
    bannerView.setEcpm(ad.response.price);
    delegate.onBannerLoaded(bannerView);
  }

  @Override public void onBannerFailedToLoad(@NonNull AdError adError) {
    // error code reported when the adapter fails to load the ad
    ad.reportError("1010");
    delegate.onBannerFailedToLoad(adError);
  }

  /**
   * Expiry is passed through without tracking.
   */
  @Override public void onBannerExpired() {
    delegate.onBannerExpired();
  }

  @Override public void onBannerClicked() {
    ad.trackClick();
    delegate.onBannerClicked();
  }

}
