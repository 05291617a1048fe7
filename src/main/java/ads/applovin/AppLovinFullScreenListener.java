/*
 * Forwards AppLovin load, display, click and video callbacks for one AppLovinFullScreenAd to its
 * FullScreenAdListener. Video playback records whether the ad was fully watched, and the later
 * hide event reports that flag on close; reward and playback-start callbacks forward nothing.
 */
package ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.appodealx.sdk.AdError;
import com.appodealx.sdk.FullScreenAdListener;

import java.util.Map;

public class AppLovinFullScreenListener implements AppLovinAdLoadListener, AppLovinAdDisplayListener,
    AppLovinAdClickListener, AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener {

  public AppLovinFullScreenAd adObject;
  public FullScreenAdListener listener;
  /**
   * False until videoPlaybackEnded sets it; it stays false for an ad with no video playback, so
   * close then reports not watched.
   */
  public boolean fullyWatched;

  public AppLovinFullScreenListener(AppLovinFullScreenAd adObject, FullScreenAdListener listener) {
    this.adObject = adObject;
    this.listener = listener;
  }

  @Override public void adReceived(AppLovinAd ad) {
    // Stored first so that onFullScreenAdLoaded sees a populated loadedAd.
    adObject.loadedAd = ad;
    listener.onFullScreenAdLoaded(adObject);
  }

  @Override public void failedToReceiveAd(int errorCode) {
    // Every load failure is reported as NoFill, whatever errorCode the SDK passes.
    listener.onFullScreenAdFailedToLoad((AdError.NoFill));
  }

  @Override public void adDisplayed(AppLovinAd ad) {
    listener.onFullScreenAdShown();
  }

  @Override public void adHidden(AppLovinAd ad) {
    listener.onFullScreenAdClosed(fullyWatched);
  }

  @Override public void adClicked(AppLovinAd ad) {
    listener.onFullScreenAdClicked();
  }

  @Override public void videoPlaybackBegan(AppLovinAd ad) {

  }

  @Override public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean isFullyWatched) {
    this.fullyWatched = isFullyWatched;
    // A partial view, e.g. percentViewed 60 with isFullyWatched false, updates the flag but sends
    // no completion.
    if (isFullyWatched)
      listener.onFullScreenAdCompleted();
  }

  @Override public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> response) {

  }

  @Override public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> response) {

  }

  @Override public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> response) {

  }

  @Override public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

  }

  @Override public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

  }
}
