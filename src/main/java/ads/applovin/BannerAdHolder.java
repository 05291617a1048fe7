/*
 * Shared state for one AppLovin banner: the container, the SDK, the listener and the zone, plus
 * the AppLovinAdView that AppLovinBannerRenderer creates.
 */
package ads.applovin;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinSdk;
import com.appodealx.sdk.BannerListener;
import com.appodealx.sdk.BannerView;

public class BannerAdHolder {

  /**
   * Destroys and drops the ad view, then clears bannerView, which makes a renderer that runs
   * afterwards skip its work.
   */
  public Runnable destroyTask = new Runnable() {
    @Override public void run() {
      if (adView != null) {
        adView.destroy();
        adView = null;
      }
      bannerView = null;
    }
  };
  public AppLovinAdView adView;
  public BannerView bannerView;
  public AppLovinSdk sdk;
  public BannerListener listener;
  public String zoneId;

  public BannerAdHolder(@NonNull BannerView bannerView,
                        @NonNull String zoneId,
                        @NonNull AppLovinSdk sdk,
                        @NonNull BannerListener listener) {
    this.bannerView = bannerView;
    this.zoneId = zoneId;
    this.sdk = sdk;
    this.listener = listener;
  }

}
