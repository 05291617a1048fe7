/*
 * Renders a loaded AppLovin ad into the banner container held by a BannerAdHolder, and is packaged
 * as a Runnable so the work can be deferred. It builds an AppLovinAdView, sets the click listener,
 * renders the ad, fills the container with the view and then reports the load.
 */
package ads.applovin;

import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;
import com.appodealx.sdk.BannerView;

public class AppLovinBannerRenderer implements Runnable {

  public final BannerAdHolder holder;
  public final AppLovinAdClickListener clickListener;
  public final AppLovinAd ad;

  public AppLovinBannerRenderer(BannerAdHolder holder, AppLovinAdClickListener clickListener, AppLovinAd ad) {
    this.holder = holder;
    this.clickListener = clickListener;
    this.ad = ad;
  }

  @Override public void run() {
    BannerView bannerView = holder.bannerView;
    // Skips everything when bannerView is null, which is the state the holder's destroyTask
    // leaves, so a render that runs after destruction attaches nothing and reports no load.
    if (bannerView != null) {
      bannerView.setBannerHeight(50);
      holder.adView = new AppLovinAdView(holder.sdk, AppLovinAdSize.BANNER, holder.bannerView.getContext());
      holder.adView.setAdClickListener(clickListener);
      holder.adView.renderAd(ad);
      holder.bannerView.addView(holder.adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // Called last, after the view is in the container, so the listener receives a banner that
      // already shows the ad.
      holder.listener.onBannerLoaded(holder.bannerView);
    }
  }
}
