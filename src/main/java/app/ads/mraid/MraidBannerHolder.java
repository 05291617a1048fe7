/*
 * Holds the state of one MRAID banner: the host BannerView, placement id, size, listener and, once
 * set, the MRAIDView. destroyTask tears this down by destroying the MRAIDView and clearing both
 * view references. A second run does nothing harmful, because the MRAIDView is only destroyed
 * while it is non-null.
 */
package app.ads.mraid;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodealx.sdk.BannerListener;
import com.appodealx.sdk.BannerView;
import com.explorestack.iab.mraid.MRAIDView;

public class MraidBannerHolder {
    @VisibleForTesting
    public MRAIDView mraidView;

    public BannerView bannerView;
    public String placementId;
    public int width;
    public int height;
    public BannerListener listener;
    public Runnable destroyTask = new Runnable() {
        @Override
        public void run() {
            if (mraidView != null) {
                mraidView.destroy();
                mraidView = null;
            }
            bannerView = null;
        }
    };

    public MraidBannerHolder(@NonNull BannerView bannerView, String placementId, int width, int height, BannerListener listener) {
        this.bannerView = bannerView;
        this.placementId = placementId;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }
}
