/*
 * Translates AdColony callbacks for one zone into FullScreenAdListener calls. A fill stores the
 * interstitial into the owning AdColonyFullScreenAd before reporting the load. No-fill, expiry,
 * open, click and close each map to one listener call. The opened and rewarded flags link the
 * reward path, fed by AdColonyRewardDispatcher, to the show, so that close reports whether a
 * reward was granted.
 */
package app.ads.adcolony;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.appodealx.sdk.AdError;
import com.appodealx.sdk.FullScreenAdListener;

public final class AdColonyZoneListener extends AdColonyInterstitialListener implements AdColonyRewardListener {
    @NonNull
    public String zoneId;
    @NonNull
    public AdColonyFullScreenAd ad;
    @NonNull
    public FullScreenAdListener listener;
    public boolean opened;
    public boolean rewarded;

    public AdColonyZoneListener(@NonNull String zoneId, @NonNull AdColonyFullScreenAd ad, @NonNull FullScreenAdListener listener) {
        this.zoneId = zoneId;
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
        // The interstitial is stored before onFullScreenAdLoaded, so a show called from inside
        // that callback finds it.
        ad.interstitial = adColonyInterstitial;
        listener.onFullScreenAdLoaded(ad);
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onExpiring(AdColonyInterstitial ad) {
        listener.onFullScreenAdExpired();
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        opened = true;
        listener.onFullScreenAdShown();
    }

    @Override
    public void onClicked(AdColonyInterstitial ad) {
        listener.onFullScreenAdClicked();
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        // For example, open, then a successful reward, then close reports true. Close with no
        // reward after open reports false.
        listener.onFullScreenAdClosed(rewarded);
    }

    // Only counts a reward once the ad has actually been shown.
    @Override
    public void onReward(AdColonyReward reward) {
        // A null reward counts as success. A non-null reward whose success() is false is ignored.
        if (reward == null || reward.success()) {
            if (opened) {
                rewarded = true;
                listener.onFullScreenAdCompleted();
            }
        }
    }
}
