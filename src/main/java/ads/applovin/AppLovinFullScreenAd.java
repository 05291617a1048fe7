/*
 * Base for AppLovin full-screen ads: load() asks the SDK for the next ad for adToken, passing a
 * fresh AppLovinFullScreenListener kept in adListener, which stores the received ad in loadedAd
 * and forwards events to listener.
 */
package ads.applovin;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import com.appodealx.sdk.FullScreenAdListener;
import com.appodealx.sdk.FullScreenAdObject;

abstract public class AppLovinFullScreenAd extends FullScreenAdObject {

  public String adToken;

  public AppLovinFullScreenListener adListener;
  public AppLovinSdk sdk;
  public FullScreenAdListener listener;
  public AppLovinAd loadedAd;

  public AppLovinFullScreenAd(@NonNull String adToken, @NonNull AppLovinSdk sdk, @NonNull FullScreenAdListener listener) {
    this.adToken = adToken;
    this.sdk = sdk;
    this.listener = listener;
  }

  public void load() {
    // Each call replaces adListener; loadedAd stays null until the SDK calls adReceived.
    sdk.getAdService().loadNextAdForAdToken(adToken, adListener = new AppLovinFullScreenListener(this, listener));
  }

  @Override public void destroy() {
  }
}
