/*
 * Runnable that sets the host BannerView's height to 50 and adds the banner's view to it. It then
 * reports the host through the banner's listener with onBannerLoaded.
 */
package app.ads.mytarget;

import com.appodealx.mytarget.MyTargetBanner;
import com.appodealx.sdk.BannerView;

public class MyTargetBannerShowTask implements Runnable {

    public final MyTargetBanner banner;

    public MyTargetBannerShowTask(MyTargetBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        BannerView bannerView = banner.bQZNdleOd0mhzpvEexehXa;
        // When the host field is null, nothing is added and the listener is not called.
        if (bannerView != null) {
            int bannerHeight = 50;
            bannerView.setBannerHeight(bannerHeight);
            banner.bQZNdleOd0mhzpvEexehXa.addView(banner.LtM12F6VByNM);
            banner.k5wfaygFKqAwGNfBkFhwkXS.onBannerLoaded(banner.bQZNdleOd0mhzpvEexehXa);
        }
    }
}
