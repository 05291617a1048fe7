// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.AdListener: the ad event callbacks.
package com.google.android.gms.ads;

/** Ad event callbacks; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdOpened() {}

    public void onAdClicked() {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}
}
